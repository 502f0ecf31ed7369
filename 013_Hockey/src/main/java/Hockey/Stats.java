/*
 * Counters for length, hits, misses, overflows and reads, each starting at zero.
 */
package Hockey;

class Stats {
    int length = 0;
    int hits = 0;
    int misses = 0;
    int overflows = 0;
    int numberOfReads = 0;

    Stats() {
    }
}
