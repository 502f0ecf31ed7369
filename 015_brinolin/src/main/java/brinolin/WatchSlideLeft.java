/*
 * Runs the watch picker's leftward slide on its own thread, using the same start layout as the
 * rightward one, so the chosen watch begins at 71. Every 10 ms all slots move 2 px left and the
 * picker repaints. After the loop the owner's menuActive is set again.
 */
package brinolin;

/**
 * Mirrors WatchSlideRight but slides left by 2 until the selected preview reaches 29. It also uses
 * different offsetIndex values.
 */
class WatchSlideLeft extends Thread {
	
	private final ClockCanvas.WatchPicker picker;

	WatchSlideLeft(ClockCanvas.WatchPicker picker) {
		this.picker = picker;
	}

	public void run() {
		switch (this.picker.selectedWatch) {
		case 1:
			this.picker.slideX[0] = 71;
			this.picker.slideX[1] = 113;
			this.picker.slideX[2] = 29;

			this.picker.offsetIndex = 3;

			break;

		case 2:
			this.picker.slideX[0] = 29;
			this.picker.slideX[1] = 71;
			this.picker.slideX[2] = 113;

			this.picker.offsetIndex = 1;

			break;

		case 3:
			this.picker.slideX[0] = 113;
			this.picker.slideX[1] = 29;
			this.picker.slideX[2] = 71;

			this.picker.offsetIndex = 2;

			break;
		}

		// 71 − 29 = 42 px, so the chosen preview lands exactly on 29 after 21 steps; the != test
		// needs that even distance.
		while (this.picker.slideX[(this.picker.selectedWatch - 1)] != 29) {
			for (int i = 0; i < 4; i++) {
				this.picker.slideX[i] = (this.picker.slideX[i] - 2);
			}
			this.picker.repaint();
			try {
				sleep(10L);
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
		// Selection cycles 1 → 2 → 3 → 1, the reverse of WatchSlideRight.
		if (this.picker.selectedWatch == 1){
			this.picker.selectedWatch =2;
			}else if (this.picker.selectedWatch == 3){
			this.picker.selectedWatch =1;
		}
		else if (this.picker.selectedWatch == 2){
			this.picker.selectedWatch =3;
		}
		this.picker.owner.menuActive = true;
	}
}
