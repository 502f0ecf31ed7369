/*
 * Slides the menu screen in on its own thread. Each 10 ms tick moves the background 2 px right
 * toward 0, eases the title and menu bar in, slides six menu items 4 px left to staggered stops,
 * and repaints. Item 0 reaching 57 ends the loop; started is then cleared and menuActive set.
 */
package brinolin;

class OpeningAnimation extends Thread {
	
	private final ClockCanvas canvas;

	OpeningAnimation(ClockCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		while (!this.canvas.started) {

			if (this.canvas.bgX < 0) {
				this.canvas.bgX += 2;
			}

			// The title and bar wait for bgX to pass −32, and the items wait for titleY to pass
			// −2, which staggers the stages.
			if (this.canvas.bgX > -32) {
				if (this.canvas.titleY < 3) {
					this.canvas.titleY += 1;
				}
				if (this.canvas.menuBarY > 181) {
					this.canvas.menuBarY -= 1;
				}

			}

			if (this.canvas.titleY > -2) {
				if (this.canvas.menuItemX[0] > 57) {
					this.canvas.menuItemX[0] -= 4;
				} else {
					this.canvas.started = true;
				}

				if (this.canvas.menuItemX[1] > 62) {
					this.canvas.menuItemX[1] -= 4;
				}

				if (this.canvas.menuItemX[2] > 67) {
					this.canvas.menuItemX[2] -= 4;
				}

				if (this.canvas.menuItemX[3] > 71) {
					this.canvas.menuItemX[3] -= 4;
				}

				if (this.canvas.menuItemX[4] > 75) {
					this.canvas.menuItemX[4] -= 4;
				}

				if (this.canvas.menuItemX[5] > 78) {
					this.canvas.menuItemX[5] -= 4;
				}

			}

			this.canvas.repaint();
			try {
				sleep(10L);
			} catch (Exception e) {
				this.canvas.logMessage(e.toString());
			}
		}
		this.canvas.started = false;
		this.canvas.menuActive = true;
	}
}
