// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A "/"-separated path, absolute or relative, kept normalized: "." and empty parts are dropped,
 * ".." removes the part before it and stays only at the start of a relative path.
 */
public class TPath {
    private final boolean absolute;
    private final String[] parts;

    private TPath(boolean absolute, List<String> parts) {
        this.absolute = absolute;
        this.parts = parts.toArray(new String[parts.size()]);
    }

    public static TPath parse(String path) {
        return build(path.startsWith("/"), Arrays.asList(path.split("/")));
    }

    private static TPath build(boolean absolute, List<String> input) {
        List<String> parts = new ArrayList<String>();
        for (String part : input) {
            if (part.length() == 0 || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                if (!parts.isEmpty() && !parts.get(parts.size() - 1).equals("..")) {
                    parts.remove(parts.size() - 1);
                    continue;
                }
                if (absolute) {
                    continue;
                }
            }
            parts.add(part);
        }
        return new TPath(absolute, parts);
    }

    /** True when this path lies below parent, at any depth. */
    public boolean isChildOf(TPath parent) {
        if (absolute != parent.absolute || parts.length <= parent.parts.length) {
            return false;
        }
        for (int i = 0; i < parent.parts.length; i++) {
            if (!parts[i].equals(parent.parts[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * The relative path that leads from base to this path, both taken from the same start:
     * "/src/a/b.sql" from "/src" is "a/b.sql", "../x.png" from "a/b" is "../../../x.png".
     */
    public TPath pathFrom(TPath base) {
        if (absolute != base.absolute) {
            throw new IllegalArgumentException("cannot express " + this + " from " + base);
        }
        int common = 0;
        while (common < parts.length && common < base.parts.length && parts[common].equals(base.parts[common])) {
            common++;
        }
        List<String> result = new ArrayList<String>();
        for (int i = common; i < base.parts.length; i++) {
            if (base.parts[i].equals("..")) {
                throw new IllegalArgumentException("cannot express " + this + " from " + base);
            }
            result.add("..");
        }
        result.addAll(Arrays.asList(parts).subList(common, parts.length));
        return new TPath(false, result);
    }

    /** This path followed by the parts of other. */
    public TPath join(TPath other) {
        List<String> all = new ArrayList<String>(Arrays.asList(parts));
        all.addAll(Arrays.asList(other.parts));
        return build(absolute, all);
    }

    TPath child(String name) {
        List<String> all = new ArrayList<String>(Arrays.asList(parts));
        all.add(name);
        return new TPath(absolute, all);
    }

    /** The last part, "" for a root. */
    String lastName() {
        return parts.length == 0 ? "" : parts[parts.length - 1];
    }

    public String toPathString() {
        String joined = String.join("/", parts);
        if (absolute) {
            return "/" + joined;
        }
        return joined.length() == 0 ? "." : joined;
    }

    public boolean equals(Object o) {
        return o instanceof TPath && absolute == ((TPath) o).absolute && Arrays.equals(parts, ((TPath) o).parts);
    }

    public int hashCode() {
        return Arrays.hashCode(parts) * 2 + (absolute ? 1 : 0);
    }

    public String toString() {
        return toPathString();
    }
}
