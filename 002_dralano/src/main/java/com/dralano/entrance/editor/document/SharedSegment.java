package com.dralano.entrance.editor.document;

import javax.swing.text.Segment;

/**
 * (Much) more memory friendly than #Segment#toString()。
 * <p>
 * 1：返回String对象的时候使用new String(char[], offset, count)，不共享成员数组array；
 * 2：在补偿模式（backup mode）下，移除char create new char[]: 数组长度 - 移除字符数，
 * 不共享成员数组array。
 */
public class SharedSegment extends Segment {

    /**
     * Lets the same search loops serve both case-sensitive and case-insensitive matching.
     */
    private interface CharCompare {
        boolean isEqual(char c1, char c2);
    }

    /**
     * One segment per thread. Callers reuse it, so its text is valid only until the next fill on
     * that thread.
     */
    private static ThreadLocal<SharedSegment> reference = new ThreadLocal<>();

    /**
     * Linked both ways by getBackup, so remove on the backup writes its result into this segment.
     */
    private SharedSegment backup;

    @Override
    public char charAt(int index) {
        if (index < 0 || index >= count) {
            throw new StringIndexOutOfBoundsException(index);
        }
        return array[offset + index];
    }

    @Override
    public int length() {
        return count;
    }

    public static SharedSegment getSharedByThread() {
        SharedSegment spa = reference.get();
        if (spa == null) {
            spa = new SharedSegment();
            reference.set(spa);
        }
        return spa;
    }

    /**
     * Returns String created from this segment
     * using copy-constructor of String. Start index and end index must be
     * between 0 (inclusive) and the length (inclusive) of this segment.
     */
    public String text(int startIndex, int endIndex) {
        // Indexes are segment-relative. With offset 4, text(1, 3) copies array[5..6] into a new
        // String that shares no array.
        return new String(array, offset + startIndex, endIndex - startIndex);
    }

    /**
     * Remove specified part ([startIndex, startIndex + length)) of this segment.
     * This method creates a new array in the backup object with the remaining
     * length (i.e. count - length of chars to be removed) and copies the
     * remaining chars into it. Returns the backup object.
     */
    public SharedSegment remove(int startIndex, int length) {
        // Returns the backup, not this. Example: count 10 and remove(2, 3) gives a 7-char array
        // made of chars [0,2) and [5,10).
        SharedSegment backup = getBackup();
        backup.array = new char[count - length];
        backup.offset = 0;
        backup.count = backup.array.length;
        System.arraycopy(array, offset, backup.array, 0, startIndex);
        System.arraycopy(array, offset + startIndex + length, backup.array,
                startIndex, count - startIndex - length);
        return backup;
    }

    public SharedSegment getBackup() {
        if (this.backup == null) {
            this.backup = new SharedSegment();
            this.backup.backup = this;
        }
        return this.backup;
    }

    public String text() {
        return text(0, length());
    }

    public int indexOf(String word, int startIndex) {
        return indexOf(word, startIndex, caseSensitiveCompare());
    }

    private CharCompare caseSensitiveCompare() {
        return new CharCompare() {
            @Override
            public boolean isEqual(char c1, char c2) {
                return c1 == c2;
            }
        };
    }

    private int indexOf(String word, int startIndex, CharCompare charCompare) {
        int wordLen = word.length();
        // Matches String.indexOf: an empty word at or past the end is found at count.
        if (startIndex >= count) return wordLen == 0 ? count : -1;
        if (startIndex < 0) startIndex = 0;
        if (wordLen == 0) return startIndex;
        char firstChar = word.charAt(0);
        // max is the last absolute array index where the word still fits. With offset 4, count 10
        // and word length 3, max is 11.
        int max = offset + (count - wordLen);
        for (int i = offset + startIndex; i <= max; i++) {
            /* Look for first character. */
            i = indexOf(firstChar, i, max, charCompare);
            /* Found first character, now look at the rest of word */
            if (i <= max && hasMatchFromSecondChar(word, i, charCompare)) {
                // Converts the absolute array index back to a segment-relative one.
                return i - offset;
            }
        }
        return -1;
    }

    private boolean hasMatchFromSecondChar(String word, int matchedFirstCharIndex, CharCompare charCompare) {
        int i = matchedFirstCharIndex + 1;
        // end is exclusive: one past the array index of the word's last char.
        int end = i + word.length() - 1;
        int j = 1;
        while (i < end && charCompare.isEqual(array[i], word.charAt(j))) {
            i++;
            j++;
        }
        return i == end;
    }

    private int indexOf(char ch, int from, int to, CharCompare charCompare) {
        int i = from;
        if (!charCompare.isEqual(array[i], ch)) {
            while (++i <= to && !charCompare.isEqual(array[i], ch)) {
            }
        }
        // Returns to + 1 when the char is absent, which the caller's i <= max check rejects.
        return i;
    }

    public int noCaseIndexOf(String word, int startIndex) {
        return indexOf(word, startIndex, caseInsensitiveCompare());
    }

    private CharCompare caseInsensitiveCompare() {
        return new CharCompare() {
            @Override
            public boolean isEqual(char c1, char c2) {
                return Character.toLowerCase(c1) == Character.toLowerCase(c2);
            }
        };
    }

    public int lastIndexOf(String word, int startIndex) {
        return lastIndexOf(word, startIndex, caseSensitiveCompare());
    }

    public int noCaseLastIndexOf(String word, int startIndex) {
        return lastIndexOf(word, startIndex, caseInsensitiveCompare());
    }

    private int lastIndexOf(String word, int startIndex, CharCompare charCompare) {
        int wordLen = word.length();
        // For a non-empty word, a start below 0 gives -1.
        if (startIndex < 0) return wordLen == 0 ? 0 : -1;
        int max = count - wordLen;
        if (startIndex > max) startIndex = max;
        if (wordLen == 0) return startIndex;
        char firstChar = word.charAt(0);
        for (int i = offset + startIndex; i >= offset; i--) {
            /* Look for first character. */
            i = lastIndexOf(firstChar, i, offset, charCompare);
            /* Found first character, now look at the rest of word */
            if (i >= offset && hasMatchFromSecondChar(word, i, charCompare)) {
                return i - offset;
            }
        }
        return -1;
    }

    private int lastIndexOf(char ch, int from, int min, CharCompare charCompare) {
        int i = from;
        if (!charCompare.isEqual(array[i], ch)) {
            while (--i >= min && !charCompare.isEqual(array[i], ch)) {
            }
        }
        // Returns min - 1 when the char is absent, which the caller's i >= offset check rejects.
        return i;
    }
}
