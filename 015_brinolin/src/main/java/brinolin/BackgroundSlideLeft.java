/*
 * Animates the background picker one step left on its own thread, then moves selectedBg to the
 * next background and re-enables the owner's menu input. The positions, offsetIndex and selectedBg
 * it writes are fields of the picker, which repaints from them.
 */
package brinolin;

/**
 * Same leftward slide as WatchSlideLeft, applied to the background previews. The selected one stops
 * at x = 29.
 */
class BackgroundSlideLeft extends Thread {
	
	private final ClockCanvas.BackgroundPicker picker;

	BackgroundSlideLeft(ClockCanvas.BackgroundPicker picker) {
		this.picker = picker;
	}

	public void run() {
		// Every case parks the selected preview at 71 and the other two at 29 and 113; for
		// example, selectedBg 2 gives 29, 71, 113.
		switch (this.picker.selectedBg) {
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
		}

		// Steps of 2 from 71 reach 29 exactly after 21 repaints, and selectedBg must be 1 to 3 to
		// index slideX.
		while (this.picker.slideX[(this.picker.selectedBg - 1)] != 29) {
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
		// Background selection cycles 1 → 2 → 3 → 1, the reverse of BackgroundSlideRight.
		if (this.picker.selectedBg == 1){
			this.picker.selectedBg =2;
			}else if (this.picker.selectedBg == 3){
			this.picker.selectedBg =1;
		}
		else if (this.picker.selectedBg == 2){
			this.picker.selectedBg =3;
		}
		// Menu input resumes only after the slide and the new selection are both in place.
		this.picker.owner.menuActive = true;
	}
}
