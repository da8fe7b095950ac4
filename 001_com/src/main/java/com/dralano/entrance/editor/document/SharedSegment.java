/*
 * Wraps a Swing text Segment with bounds-checked character access, a lazily created per-thread
 * instance, a paired backup segment, and forward and backward substring search. Search positions
 * are taken and returned relative to the segment start, while the private helpers work on absolute
 * indexes into the backing array, adding or subtracting offset at that boundary. Case-sensitive
 * and case-insensitive searches share one algorithm and differ only in the CharCompare passed in.
 */
package com.dralano.entrance.editor.document;

import javax.swing.text.Segment;

public class SharedSegment extends Segment {
    /**
     * Holds one instance per thread so getSharedByThread can hand back the same object on every
     * call from that thread.
     */
    private static ThreadLocal<SharedSegment> reference = new ThreadLocal<SharedSegment>();
    /**
     * Partner segment created by getBackup; the two point at each other, so the backup's getBackup
     * returns the original.
     */
    private SharedSegment backup;

    public char charAt(int index) {
        // The index is relative to offset and must lie in 0 to count - 1; positions past count are
        // refused even when the backing array is longer.
        if (index < 0 || index >= count) throw new StringIndexOutOfBoundsException(index);
        return array[offset + index];
    }

    public int length() {
        return count;
    }


    /**
     * Returns the same object on each call from a thread, creating it on first use, so a caller
     * filling it replaces whatever an earlier caller on that thread left in it.
     */
    public static SharedSegment getSharedByThread() {
        SharedSegment segment = reference.get();
        if (segment == null) {
            segment = new SharedSegment();
            reference.set(segment);
        }
        return segment;
    }

    public String text(int start, int end) {
        return new String(array, offset + start, end - start);
    }

    /**
     * Fills the backup segment with a newly allocated array and returns it, leaving this segment's
     * array and bounds as they were.
     */
    public SharedSegment remove(int start, int end) {
        SharedSegment backup = getBackup();
        backup.array = new char[count - end];
        backup.offset = 0;
        backup.count = backup.array.length;

        System.arraycopy(array, offset, backup.array, 0, start);
        System.arraycopy(array, offset + start + end, backup.array, start, count - start - end);

        return backup;
    }

    public SharedSegment getBackup() {
        if (backup == null) {
            backup = new SharedSegment();
            backup.backup = this;
        }
        return backup;
    }

    public String text() {
        return text(0, length());
    }

    public int indexOf(String str, int start) {
        return indexOf(str, start, caseSensitiveCompare());
    }

    private CharCompare caseSensitiveCompare() {
        return new CharCompare() {
            public boolean isEqual(char a, char b) {
                return a == b;
            }
        };
    }

    /**
     * Finds the first character with the helper, then checks the rest; for "ab" in "xaab" with
     * offset 0 and start 0, max is 2, the hit at 1 fails on its second char, the loop moves on to
     * 2, which matches, giving 2. An empty str matches at start, or at count when start is past
     * the end.
     */
    private int indexOf(String str, int start, CharCompare charCompare) {
        int targetCount = str.length();
        if (start >= count) {
            return (targetCount == 0 ? count : -1);
        }
        if (start < 0) {
            start = 0;
        }
        if (targetCount == 0) {
            return start;
        }

        char first = str.charAt(0);
        // Last absolute index where str still fits; when str cannot fit after start this is below
        // the first index, the loop never runs and the result is -1.
        int max = offset + (count - targetCount);
        for (int i = offset + start; i <= max; i++) {
            i = indexOf(first, i, max, charCompare);
            if (i <= max && hasMatchFromSecondChar(str, i, charCompare))
                return i - offset;
        }
        return -1;
    }

    private boolean hasMatchFromSecondChar(String str, int i, CharCompare charCompare) {
        // end is one past the last compared index, i + str.length(); str's first char is taken as
        // already matched at i, and the match succeeds only if the loop reaches end.
        int end = i + 1 + str.length() - 1;
        int j = 1;
        for (i += 1; i < end && charCompare.isEqual(array[i], str.charAt(j)); i++, j++)
            ;
        return i == end;
    }

    /**
     * Returns the first absolute index from a up to max whose char matches, or max + 1 when none
     * does, which the caller treats as no match.
     */
    private int indexOf(char first, int a, int max, CharCompare charCompare) {
        if (!charCompare.isEqual(array[a], first)) {
            while (++a <= max && !charCompare.isEqual(array[a], first)) ;
        }
        return a;
    }

    public int noCaseIndexOf(String str, int start) {
        return indexOf(str, start, caseInsensitiveCompare());
    }

    private CharCompare caseInsensitiveCompare() {
        return new CharCompare() {
            public boolean isEqual(char a, char b) {
                return Character.toLowerCase(a) == Character.toLowerCase(b);
            }
        };
    }

    public int lastIndexOf(String str, int start) {
        return lastIndexOf(str, start, caseSensitiveCompare());
    }

    public int noCaseLastIndexOf(String str, int start) {
        return lastIndexOf(str, start, caseInsensitiveCompare());
    }

    /**
     * Clamps start to count - str.length() so a match beginning there still fits, then walks
     * backward; a negative start matches only an empty str, at 0.
     */
    private int lastIndexOf(String str, int start, CharCompare charCompare) {
        int strCount = str.length();
        if (start < 0) {
            return strCount == 0 ? 0 : -1;
        }

        int max = count - strCount;
        if (start > max) {
            start = max;
        }
        if (strCount == 0) {
            return start;
        }

        char a = str.charAt(0);
        for (int i = offset + start; i >= offset; i--) {
            i = lastIndexOf(a, i, offset, charCompare);
            if (i >= offset && hasMatchFromSecondChar(str, i, charCompare))
                return i - offset;
        }
        return -1;
    }

    /**
     * Mirror of the forward helper: returns the nearest matching index at or below i, or min - 1
     * when nothing down to min matches.
     */
    private int lastIndexOf(char a, int i, int min, CharCompare charCompare) {
        if (!charCompare.isEqual(array[i], a)) {
            while (--i >= min && !charCompare.isEqual(array[i], a)) ;
        }
        return i;
    }

    private interface CharCompare {
        boolean isEqual(char a, char b);
    }

}
