/*
 * Slides the menu away on its own thread. Each 10 ms tick moves the six menu items 3 px right
 * until they pass canvasWidth, then repaints, until paused is set. It then leaves menu mode,
 * re-enables the menu and clears paused.
 */
package brinolin;

class ClosingAnimation extends Thread {
	
	private final ClockCanvas canvas;

	ClosingAnimation(ClockCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		while (!this.canvas.paused) {

			if (this.canvas.menuItemX[0] < this.canvas.canvasWidth) {
				this.canvas.menuItemX[0] += 3;
			}

			if (this.canvas.menuItemX[1] < this.canvas.canvasWidth) {
				this.canvas.menuItemX[1] += 3;
			}

			if (this.canvas.menuItemX[2] < this.canvas.canvasWidth) {
				this.canvas.menuItemX[2] += 3;
			}

			if (this.canvas.menuItemX[3] < this.canvas.canvasWidth) {
				this.canvas.menuItemX[3] += 3;
			}
			if (this.canvas.menuItemX[4] < this.canvas.canvasWidth) {
				this.canvas.menuItemX[4] += 3;
			}
			if (this.canvas.menuItemX[5] < this.canvas.canvasWidth) {
				this.canvas.menuItemX[5] += 3;
			}

			// Background, title and bar move only after item 0 passes x = 100. Within this loop,
			// paused is set only when bgX reaches −menuOffset.
			if (this.canvas.menuItemX[0] > 100) {
				if (this.canvas.bgX > -this.canvas.menuOffset) {
					this.canvas.bgX -= 2;
				} else {
					this.canvas.paused = true;
				}
				if (this.canvas.titleY > -this.canvas.titleOffset) {
					this.canvas.titleY -= 1;
				}
				if (this.canvas.menuBarY < this.canvas.canvasHeight) {
					this.canvas.menuBarY += 1;
				}
			}

			this.canvas.repaint();
			try {
				sleep(10L);
			} catch (Exception e) {
				this.canvas.logMessage(e.toString());
			}
		}
		this.canvas.inMenu = false;
		// Snaps bgX to its stop value in case the 2 px steps overshot it.
		this.canvas.bgX = -this.canvas.menuOffset;
		this.canvas.menuActive = true;
		this.canvas.paused = false;
		this.canvas.repaint();
	}
}
