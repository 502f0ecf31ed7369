/*
 * Runs the background picker's rightward slide on its own thread. The three previews are laid out
 * at 29, 71 and 113, with the current choice at 71. Every 10 ms all slots move 2 px right and the
 * picker repaints. Afterwards selectedBg cycles 1→3→2→1 and the owner's menuActive is set again.
 */
package brinolin;

/**
 * Same rightward slide as WatchSlideRight, applied to the background previews and selectedBg. The
 * selected one stops at x = 113.
 */
class BackgroundSlideRight extends Thread {
	
	private final ClockCanvas.BackgroundPicker picker;

	BackgroundSlideRight(ClockCanvas.BackgroundPicker picker) {
		this.picker = picker;
	}

	public void run() {
		switch (this.picker.selectedBg) {
		case 1:
			this.picker.slideX[0] = 71;
			this.picker.slideX[1] = 113;
			this.picker.slideX[2] = 29;

			this.picker.offsetIndex = 2;

			break;

		case 2:
			this.picker.slideX[0] = 29;
			this.picker.slideX[1] = 71;
			this.picker.slideX[2] = 113;

			this.picker.offsetIndex = 3;

			break;

		case 3:
			this.picker.slideX[0] = 113;
			this.picker.slideX[1] = 29;
			this.picker.slideX[2] = 71;

			this.picker.offsetIndex = 1;
		}

		// The chosen preview starts at 71, and 113 − 71 = 42 px, so this exit test is met exactly
		// after 21 steps. Any start position or step size that skips 113 keeps the loop running.
		while (this.picker.slideX[(this.picker.selectedBg - 1)] != 113) {
			for (int i = 0; i < 4; i++) {
				this.picker.slideX[i] = (this.picker.slideX[i] + 2);
			}
			this.picker.repaint();
			try {
				sleep(10L);
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
		if (this.picker.selectedBg == 1){
			this.picker.selectedBg =3;
		}else if (this.picker.selectedBg == 3){
			this.picker.selectedBg =2;
		}
		else if (this.picker.selectedBg == 2){
			this.picker.selectedBg =1;
		}
		this.picker.owner.menuActive = true;
	}
}
