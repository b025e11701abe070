/*
 * Supplies fixed int identifiers, sorted by kind into nested static holder classes, with two int
 * arrays in Styleable that list attribute values alongside named indices into them. Every int
 * field carries an inline literal, so each is a compile-time constant that callers copy in when
 * they are compiled. Such reads leave the holder uninitialized, and a changed value reaches a
 * caller only after that caller is recompiled. The two Styleable arrays are the exception: they
 * are built at run time, when Styleable is first initialized.
 */
package app.res.base;

public final class AppResources {

    /**
     * Private constructors here and in every holder leave nothing to instantiate, and all members
     * are static.
     */
    private AppResources() {
    }

    /**
     * All values here share the prefix 0x7f01, and each nested holder has its own second byte:
     * 0x02 for Drawable, 0x03 for Layout, up to 0x0c for Menu. A value placed in the wrong
     * holder shows up by that byte.
     */
    public static final class Attr {

        /**
         * Each of these nine values also appears in one Styleable array, written there as a
         * literal rather than a reference, so changing a value here leaves the arrays unchanged.
         */
        public static final int attr_7f01000e = 0x7f01000e;
        public static final int attr_7f01000f = 0x7f01000f;
        public static final int attr_7f010010 = 0x7f010010;
        public static final int attr_7f010011 = 0x7f010011;
        public static final int attr_7f010012 = 0x7f010012;
        public static final int attr_7f010013 = 0x7f010013;
        public static final int attr_7f010014 = 0x7f010014;
        public static final int attr_7f010015 = 0x7f010015;
        public static final int attr_7f010016 = 0x7f010016;

        private Attr() {
        }
    }

    public static final class Drawable {

        public static final int drawable_7f020000 = 0x7f020000;

        private Drawable() {
        }
    }

    /**
     * Four layout values with gaps: nothing here holds 0x7f03000d, 0x7f03000e or 0x7f030010.
     */
    public static final class Layout {

        public static final int layout_7f03000b = 0x7f03000b;
        public static final int layout_7f03000c = 0x7f03000c;
        public static final int layout_7f03000f = 0x7f03000f;
        public static final int layout_7f030011 = 0x7f030011;

        private Layout() {
        }
    }

    public static final class Id {

        public static final int id_7f040000 = 0x7f040000;
        public static final int id_7f040001 = 0x7f040001;
        public static final int id_7f040002 = 0x7f040002;
        public static final int id_7f040003 = 0x7f040003;
        public static final int id_7f040004 = 0x7f040004;
        public static final int id_7f040005 = 0x7f040005;
        public static final int id_7f040006 = 0x7f040006;
        public static final int id_7f040007 = 0x7f040007;
        public static final int id_7f040008 = 0x7f040008;
        public static final int id_7f040009 = 0x7f040009;
        public static final int id_7f04000a = 0x7f04000a;
        public static final int id_7f04000b = 0x7f04000b;
        public static final int id_7f04000c = 0x7f04000c;
        public static final int id_7f04000d = 0x7f04000d;
        public static final int id_7f04000e = 0x7f04000e;
        public static final int id_7f04000f = 0x7f04000f;
        public static final int id_7f040010 = 0x7f040010;
        public static final int id_7f040011 = 0x7f040011;
        public static final int id_7f040012 = 0x7f040012;
        public static final int id_7f040013 = 0x7f040013;

        private Id() {
        }
    }

    public static final class Dimen {

        public static final int dimen_7f050024 = 0x7f050024;
        public static final int dimen_7f050025 = 0x7f050025;
        public static final int dimen_7f050026 = 0x7f050026;
        public static final int dimen_7f050027 = 0x7f050027;
        public static final int dimen_7f050028 = 0x7f050028;
        public static final int dimen_7f050029 = 0x7f050029;
        public static final int dimen_7f05002a = 0x7f05002a;
        public static final int dimen_7f05002b = 0x7f05002b;
        public static final int dimen_7f05002c = 0x7f05002c;
        public static final int dimen_7f05002d = 0x7f05002d;
        public static final int dimen_7f05002e = 0x7f05002e;
        public static final int dimen_7f05002f = 0x7f05002f;

        private Dimen() {
        }
    }

    /**
     * No field holds 0x7f060000. Values begin at 0x7f060001 and skip several numbers, such as
     * 0x7f060006 to 0x7f060008.
     */
    public static final class Color {

        public static final int color_7f060001 = 0x7f060001;
        public static final int color_7f060002 = 0x7f060002;
        public static final int color_7f060003 = 0x7f060003;
        public static final int color_7f060004 = 0x7f060004;
        public static final int color_7f060005 = 0x7f060005;
        public static final int color_7f060009 = 0x7f060009;
        public static final int color_7f06000b = 0x7f06000b;
        public static final int color_7f060012 = 0x7f060012;
        public static final int color_7f060015 = 0x7f060015;
        public static final int color_7f060017 = 0x7f060017;
        public static final int color_7f060018 = 0x7f060018;
        public static final int color_7f06001a = 0x7f06001a;
        public static final int color_7f06001b = 0x7f06001b;
        public static final int color_7f06001d = 0x7f06001d;
        public static final int color_7f06001e = 0x7f06001e;
        public static final int color_7f060021 = 0x7f060021;
        public static final int color_7f060022 = 0x7f060022;
        public static final int color_7f060023 = 0x7f060023;
        public static final int color_7f060024 = 0x7f060024;
        public static final int color_7f060025 = 0x7f060025;
        public static final int color_7f060026 = 0x7f060026;
        public static final int color_7f06002b = 0x7f06002b;
        public static final int color_7f06002c = 0x7f06002c;
        public static final int color_7f06002d = 0x7f06002d;
        public static final int color_7f06002e = 0x7f06002e;

        private Color() {
        }
    }

    /**
     * Inside AppResources the simple name String refers to this holder, so code added anywhere in
     * the class must spell out java.lang.String for text.
     */
    public static final class String {

        public static final int string_7f070002 = 0x7f070002;

        private String() {
        }
    }

    /**
     * Six style values in three adjacent pairs: 0x7f080004 and 0x7f080005, 0x7f08000c and
     * 0x7f08000d, and 0x7f080011 and 0x7f080012.
     */
    public static final class Style {

        public static final int style_7f080004 = 0x7f080004;
        public static final int style_7f080005 = 0x7f080005;
        public static final int style_7f08000c = 0x7f08000c;
        public static final int style_7f08000d = 0x7f08000d;
        public static final int style_7f080011 = 0x7f080011;
        public static final int style_7f080012 = 0x7f080012;

        private Style() {
        }
    }

    /**
     * Holder second bytes jump from 0x08 in Style to 0x0b here, and no holder uses 0x09 or 0x0a.
     */
    public static final class Animator {

        public static final int animator_7f0b0048 = 0x7f0b0048;

        private Animator() {
        }
    }

    /**
     * Seven menu values that are not contiguous: 0x7f0c0002, 0x7f0c0004, 0x7f0c0005, 0x7f0c0007,
     * 0x7f0c0009 and 0x7f0c000a have no field.
     */
    public static final class Menu {

        public static final int menu_7f0c0000 = 0x7f0c0000;
        public static final int menu_7f0c0001 = 0x7f0c0001;
        public static final int menu_7f0c0003 = 0x7f0c0003;
        public static final int menu_7f0c0006 = 0x7f0c0006;
        public static final int menu_7f0c0008 = 0x7f0c0008;
        public static final int menu_7f0c000b = 0x7f0c000b;
        public static final int menu_7f0c000c = 0x7f0c000c;

        private Menu() {
        }
    }

    /**
     * The index constants and arrays work together. For example,
     * GroupAttrs[GroupAttrs_attr_7f010012] is GroupAttrs[3], which holds 0x7f010012.
     */
    public static final class Styleable {

        // Indices into GroupAttrs and ItemAttrs
        public static final int GroupAttrs_attr_7f01000f = 0;
        public static final int GroupAttrs_attr_7f010010 = 1;
        public static final int GroupAttrs_attr_7f010011 = 2;
        public static final int GroupAttrs_attr_7f010012 = 3;
        public static final int GroupAttrs_attr_7f010013 = 4;
        public static final int GroupAttrs_attr_7f010014 = 5;
        /**
         * Indices restart at 0 for ItemAttrs, so the same number names different values in the two
         * arrays: 0 is 0x7f01000f in GroupAttrs but 0x7f01000e in ItemAttrs. Each index works only
         * with its own array.
         */
        public static final int ItemAttrs_attr_7f01000e = 0;
        public static final int ItemAttrs_attr_7f010015 = 1;
        public static final int ItemAttrs_attr_7f010016 = 2;
        /**
         * Elements run in ascending order to match indices 0 to 5. Inserting or reordering one
         * means renumbering every index constant after it, since nothing ties them together but
         * their values.
         */
        public static final int[] GroupAttrs = {
                0x7f01000f,
                0x7f010010,
                0x7f010011,
                0x7f010012,
                0x7f010013,
                0x7f010014
        };
        /**
         * Unlike reading the index constants, reading this array initializes Styleable. An array
         * is not a constant expression, so it is built by Styleable's static initialization.
         */
        public static final int[] ItemAttrs = {
                0x7f01000e,
                0x7f010015,
                0x7f010016
        };

        private Styleable() {
        }
    }
}
