package app.shape;

// Default shape and shape factories
public abstract class ShapeDefaults {

    /**
     * Built once when the class loads, so every caller of getDefaultShape shares this instance.
     */
    public static final ShapeRecord defaultShape = createDefaultShape();

    // The shared default shape
    public static final ShapeRecord getDefaultShape() { return defaultShape; }

    // A shape with the same corner size on all four corners
    public static final ShapeRecord createUniformShape(float corner) {
        // One SizeValue instance is shared by all four corners.
        SizeValue cornerRadius = new SizeValue(corner);
        return new ShapeRecord(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
    }

    // A shape with the given sizes on its first two corners and zero on the other two
    public static ShapeRecord createTwoSizeShape(float corner, float end) {
        SizeValue topStart = new SizeValue(corner);
        SizeValue topEnd = new SizeValue(end);
        // The last two corners are always zero, whatever the arguments.
        SizeValue bottomEnd = new SizeValue(0);
        SizeValue bottomStart = new SizeValue(0);
        return new ShapeRecord(topStart, topEnd, bottomEnd, bottomStart);
    }

    // Builds the default shape, with one CornerSize(50) shared by all four corners
    public static final ShapeRecord createDefaultShape() {
        // Uses CornerSize rather than SizeValue; a single instance fills all four corners.
        CornerSize corner = new CornerSize(50);
        return new ShapeRecord(corner, corner, corner, corner);
    }
}
