// Stand-in for Minecraft's EntityRenderState: the entity's name and its label.
package net.minecraft;

public class class_10017 {
    public String name;
    public class_2561 field_53337;
}
