/*
 * Fixed-capacity int array paired with a position counter starting at zero.
 */
package Hockey;

class IntBuffer {
    int[] buffer;
    int index = 0;

    IntBuffer(int capacity) {
        this.buffer = new int[capacity];
    }
}
