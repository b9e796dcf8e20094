// Stand-in for Minecraft's SoundEvents: each sound is named by its field.
package net.minecraft;

public final class class_3417 {
    public static final String field_15015 = "field_15015";
    public static final String field_14962 = "field_14962";
}
