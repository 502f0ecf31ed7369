/*
 * Runs the watch picker's rightward slide on its own thread. Previews are placed at 29, 71 and 113
 * with the chosen watch at 71. Every slot shifts 2 px right each 10 ms with a repaint until the
 * watch reaches 113. Then selectedWatch cycles 1→3→2→1 and the owner's menuActive is set.
 */
package brinolin;

class WatchSlideRight extends Thread {
	
	private final ClockCanvas.WatchPicker picker;

	WatchSlideRight(ClockCanvas.WatchPicker picker) {
		this.picker = picker;
	}

	public void run() {
		switch (this.picker.selectedWatch) {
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

		// 21 steps of 2 px carry 71 exactly to 113; this exact != test depends on that even
		// distance.
		while (this.picker.slideX[(this.picker.selectedWatch - 1)] != 113) {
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
		if (this.picker.selectedWatch == 1){
			this.picker.selectedWatch =3;
		}else if (this.picker.selectedWatch == 3){
			this.picker.selectedWatch =2;
		}
		else if (this.picker.selectedWatch == 2){
			this.picker.selectedWatch =1;
		}
		this.picker.owner.menuActive = true;
	}
}
