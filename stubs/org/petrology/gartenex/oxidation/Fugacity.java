// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
package org.petrology.gartenex.oxidation;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An oxygen fugacity: a buffer and an offset from it (a constant log fO2 is the buffer CONST). */
public class Fugacity {
    private static final Pattern BUFFERED = Pattern.compile("([A-Za-z][A-Za-z0-9]*)\\s*([+-]\\s*[0-9.]+)?");

    private final IOxygenBuffer buffer;
    private double offset;

    private Fugacity(IOxygenBuffer buffer, double offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    /** A number is a constant log fO2; else a buffer name with an optional signed offset ("NNO-0.5"). */
    public static Fugacity from(String text) {
        final String value = text.trim();
        try {
            return new Fugacity(OxygenBufferManager.get("CONST"), Double.parseDouble(value));
        } catch (NumberFormatException notNumber) {
            final Matcher matcher = BUFFERED.matcher(value);
            if (!matcher.matches()) {
                throw new IllegalArgumentException("Not an oxygen fugacity: '" + text + "'");
            }
            final String offset = matcher.group(2);
            return new Fugacity(OxygenBufferManager.get(matcher.group(1)),
                    offset == null ? 0.0 : Double.parseDouble(offset.replaceAll("\\s", "")));
        }
    }

    public boolean isConstant() {
        return "CONST".equals(buffer.getNameFull());
    }

    public IOxygenBuffer getBuffer() {
        return buffer;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        if (isConstant()) {
            return String.format(Locale.ROOT, "%.2f", offset);
        }
        return offset == 0.0 ? buffer.getNameFull() : String.format(Locale.ROOT, "%s%+.2f", buffer.getNameFull(), offset);
    }
}
