package app.json;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;

/**
 * Wraps a single JSON number, string or boolean. Characters are stored as one-character strings,
 * so no value held here is a Character.
 */
public final class JsonPrimitive extends JsonElement {

    public static final Class<?>[] PRIMITIVE_AND_WRAPPER_TYPES = {
            Integer.TYPE, Long.TYPE, Short.TYPE, Float.TYPE, Double.TYPE, Byte.TYPE, Boolean.TYPE, Character.TYPE,
            Integer.class, Long.class, Short.class, Float.class, Double.class, Byte.class, Boolean.class,
            Character.class,
    };

    public Object value;

    /**
     * All four constructors go through setValue, so they accept the same inputs.
     */
    public JsonPrimitive(Number primitive) {
        setValue(primitive);
    }

    public JsonPrimitive(String primitive) {
        setValue(primitive);
    }

    public JsonPrimitive(Boolean primitive) {
        setValue(primitive);
    }

    public JsonPrimitive(Object primitive) {
        setValue(primitive);
    }

    public void setValue(Object primitive) {
        if (primitive instanceof Character) {
            // characters are stored as single-character strings
            char c = ((Character) primitive).charValue();
            value = String.valueOf(c);
        } else {
            boolean preCondition;
            // A null argument fails both instanceof tests and reaches getClass in
            // isPrimitiveOrString, which throws NullPointerException.
            if (primitive instanceof Number || isPrimitiveOrString(primitive) ) {
                preCondition = true;
            } else {
                preCondition = false;
            }
            // Any other value is refused with IllegalArgumentException before value is assigned.
            $Gson$Preconditions.checkArgument(preCondition);
            value = primitive;
        }
    }

    private static boolean isPrimitiveOrString(Object target) {
        if (target instanceof String) {
            return true;
        }

        // getClass never returns a primitive type, so only the wrapper entries of the array can
        // match here.
        Class<?> classOfPrimitive = target.getClass();
        for (Class<?> standardPrimitive : PRIMITIVE_AND_WRAPPER_TYPES) {
            if (standardPrimitive.isAssignableFrom(classOfPrimitive)) {
                return true;
            }
        }
        return false;
    }

    /**
     * check whether this primitive contains an integral number
     *
     * @param primitive primitive to check for its nature
     *
     * @return {@code true} if this primitive wraps an integral number
     */
    public static boolean isIntegral(JsonPrimitive primitive) {
        // A String holding digits is not integral, so the string "1" and the number 1 never
        // compare equal.
        return primitive.value instanceof Number
                && (primitive.value instanceof BigInteger ||
                primitive.value instanceof Long ||
                primitive.value instanceof Integer ||
                primitive.value instanceof Short ||
                primitive.value instanceof Byte);
    }

    /**
     * return this object as a boolean; values that are not a {@link Boolean} are parsed from their
     * string representation
     */
    public boolean getAsBoolean() {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        // Check to see if the value as a String is "true" in any case.
        return Boolean.parseBoolean(getAsString());
    }

    /**
     * return this object as a {@link Number}; a string value is wrapped in a
     * {@link LazilyParsedNumber}
     *
     * @return An object of type {@link Number}
     */
    public Number getAsNumber() {
        // Any value other than a String or Number, such as a Boolean, fails this cast with
        // ClassCastException.
        return value instanceof String ? new LazilyParsedNumber((String) value) : (Number) value;
    }


    /**
     * return this object as a {@link String}. If the object is a {@link Boolean}, or a {@link
     * Number}, it returns their string value representation; Otherwise, it returns the object
     * itself as a {@link String}
     */
    public String getAsString() {
        if (value instanceof Number) {
            // Number values print through toString, so Double 1.0 gives "1.0".
            return getAsNumber().toString();
        } else if (value instanceof Boolean) {
            return ((Boolean) value).toString();
        } else {
            return (String) value;
        }
    }

    @Override
    public int getAsInt() {
        // Numbers are truncated by intValue, so 3.9 gives 3. Strings must parse as an int, so
        // "1.5" throws NumberFormatException.
        return value instanceof Number ? getAsNumber().intValue() : Integer.parseInt(getAsString());
    }

    @Override
    public int hashCode() {
        if (value == null) {
            return 31;
        }

        if (isIntegral(this)) {
            // Integral values fold their 64-bit value. For example, 0x100000002 ^ 0x1 =
            // 0x100000003, which casts to 3. Equal longs therefore hash alike.
            long value = getAsNumber().longValue();
            return (int) (value ^ (value >>> 32));
        }
        if (value instanceof Number) {
            long value = Double.doubleToLongBits(getAsNumber().doubleValue());
            return (int) (value ^ (value >>> 32));
        }
        return value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        JsonPrimitive other = (JsonPrimitive) obj;
        if (value == null) {
            return other.value == null;
        }

        // Special case ints and floating point values so that equal numbers of different types (e.g. int vs.
        // long) compare equal.
        if (isIntegral(this) && isIntegral(other)) {
            return getAsNumber().longValue() == other.getAsNumber().longValue();
        }
        if (value instanceof Number && other.value instanceof Number) {
            double a = getAsNumber().doubleValue();
            // two NaN values are treated as equal
            double b = other.getAsNumber().doubleValue();
            return a == b || (Double.isNaN(a) && Double.isNaN(b));
        }
        // Strings and booleans fall through to their own equals, so "true" and Boolean true
        // differ.
        return value.equals(other.value);
    }

}
