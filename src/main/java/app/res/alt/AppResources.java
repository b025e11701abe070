/*
 * Supplies fixed int identifiers, sorted by kind into nested static holder classes, plus two int
 * arrays in Styleable that list attribute values with named positions in them. There is no logic
 * to call: callers read static fields, and every constructor is private. Each nested holder is its
 * own class with its own initialization, so reading from one never initializes another. The
 * Styleable arrays hold literal numbers rather than references to the Attr fields, so the two
 * agree only because the same values are written in both places.
 */
package app.res.alt;

/**
 * Holds int identifiers grouped by kind into nested holder classes, and each field name repeats
 * its hex value. Some fields in Layout, Color, String and Style are blank finals assigned in
 * static blocks. Those are not constant expressions, so callers read them at run time, which first
 * initializes the holding class. They also cannot serve as switch case labels or annotation
 * values. Fields with an inline initializer are still copied into callers at compile time, so
 * changing one reaches them only after recompiling.
 */
public final class AppResources {

    /**
     * Together with final, the private constructor leaves nothing to instantiate or extend, and
     * every nested holder follows the same pattern, so all members are reached statically.
     */
    private AppResources() {
    }

    /**
     * Every value shares the prefix 0x7f01, and each holder below has its own second byte, from
     * 0x02 in Drawable to 0x0c in Menu.
     */
    public static final class Attr {

        /**
         * Each of these nine values also appears in exactly one Styleable array: 0x7f01000e,
         * 0x7f010015 and 0x7f010016 in ItemAttrs, and the six from 0x7f01000f to 0x7f010014 in
         * GroupAttrs.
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

    public static final class Layout {

        public static final int layout_7f03000b = 0x7f03000b;
        public static final int layout_7f03000c = 0x7f03000c;
        /**
         * Blank final, set by the static block below. A caller that reads layout_7f03000d triggers
         * Layout's initialization and gets 0x7f03000d. A caller that reads layout_7f03000c has the
         * literal compiled in and does not initialize Layout at all.
         */
        public static final int layout_7f03000d;
        public static final int layout_7f03000e = 0x7f03000e;
        public static final int layout_7f03000f = 0x7f03000f;
        public static final int layout_7f030010 = 0x7f030010;
        public static final int layout_7f030011 = 0x7f030011;

        static {
            // The compiler requires each blank final to be assigned exactly once before the static
            // initializer finishes, so deleting this line, or assigning the field a second time,
            // stops the class from compiling.
            layout_7f03000d = 0x7f03000d;
        }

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

    public static final class Color {

        /**
         * Five fields in this holder are blank finals, scattered among constants: this one and the
         * ones for 0x7f060011, 0x7f060014, 0x7f06001f and 0x7f060029. Each is assigned in the
         * static block below.
         */
        public static final int color_7f060000;
        public static final int color_7f060001 = 0x7f060001;
        public static final int color_7f060002 = 0x7f060002;
        public static final int color_7f060003 = 0x7f060003;
        public static final int color_7f060004 = 0x7f060004;
        public static final int color_7f060005 = 0x7f060005;
        public static final int color_7f060009 = 0x7f060009;
        public static final int color_7f06000b = 0x7f06000b;
        public static final int color_7f060011;
        public static final int color_7f060012 = 0x7f060012;
        public static final int color_7f060014;
        public static final int color_7f060015 = 0x7f060015;
        public static final int color_7f060017 = 0x7f060017;
        public static final int color_7f060018 = 0x7f060018;
        public static final int color_7f06001a = 0x7f06001a;
        public static final int color_7f06001b = 0x7f06001b;
        public static final int color_7f06001d = 0x7f06001d;
        public static final int color_7f06001e = 0x7f06001e;
        public static final int color_7f06001f;
        public static final int color_7f060021 = 0x7f060021;
        public static final int color_7f060022 = 0x7f060022;
        public static final int color_7f060023 = 0x7f060023;
        public static final int color_7f060024 = 0x7f060024;
        public static final int color_7f060025 = 0x7f060025;
        public static final int color_7f060026 = 0x7f060026;
        public static final int color_7f060029;
        public static final int color_7f06002b = 0x7f06002b;
        public static final int color_7f06002c = 0x7f06002c;
        public static final int color_7f06002d = 0x7f06002d;
        public static final int color_7f06002e = 0x7f06002e;

        static {
            color_7f060000 = 0x7f060000;
            color_7f060011 = 0x7f060011;
            color_7f060014 = 0x7f060014;
            color_7f06001f = 0x7f06001f;
            color_7f060029 = 0x7f060029;
        }

        private Color() {
        }
    }

    /**
     * Inside AppResources and its nested classes, the simple name String means this holder and not
     * java.lang.String, so any text-typed code added there must write java.lang.String in full.
     */
    public static final class String {

        public static final int string_7f070000;
        public static final int string_7f070002 = 0x7f070002;

        static {
            string_7f070000 = 0x7f070000;
        }

        private String() {
        }
    }

    public static final class Style {

        public static final int style_7f080004 = 0x7f080004;
        public static final int style_7f080005 = 0x7f080005;
        /**
         * Seven of the fifteen fields here are blank finals: 0x7f080006, 0x7f080008 to 0x7f08000b,
         * 0x7f08000f and 0x7f080010. The rest, including 0x7f080007 between them, keep inline
         * constants.
         */
        public static final int style_7f080006;
        public static final int style_7f080007 = 0x7f080007;
        public static final int style_7f080008;
        public static final int style_7f080009;
        public static final int style_7f08000a;
        public static final int style_7f08000b;
        public static final int style_7f08000c = 0x7f08000c;
        public static final int style_7f08000d = 0x7f08000d;
        public static final int style_7f08000e = 0x7f08000e;
        public static final int style_7f08000f;
        public static final int style_7f080010;
        public static final int style_7f080011 = 0x7f080011;
        public static final int style_7f080012 = 0x7f080012;

        static {
            // These seven assignments match the seven blank declarations one for one. A blank
            // final added above needs its own line here, or the class will not compile.
            style_7f080006 = 0x7f080006;
            style_7f080008 = 0x7f080008;
            style_7f080009 = 0x7f080009;
            style_7f08000a = 0x7f08000a;
            style_7f08000b = 0x7f08000b;
            style_7f08000f = 0x7f08000f;
            style_7f080010 = 0x7f080010;
        }

        private Style() {
        }
    }

    /**
     * Holder second bytes jump from 0x08 in Style to 0x0b here, and no holder in this class uses
     * 0x09 or 0x0a.
     */
    public static final class Animator {

        public static final int animator_7f0b0048 = 0x7f0b0048;

        private Animator() {
        }
    }

    public static final class Menu {

        public static final int menu_7f0c0000 = 0x7f0c0000;
        public static final int menu_7f0c0001 = 0x7f0c0001;
        public static final int menu_7f0c0002 = 0x7f0c0002;
        public static final int menu_7f0c0003 = 0x7f0c0003;
        public static final int menu_7f0c0004 = 0x7f0c0004;
        public static final int menu_7f0c0005 = 0x7f0c0005;
        public static final int menu_7f0c0006 = 0x7f0c0006;
        public static final int menu_7f0c0007 = 0x7f0c0007;
        public static final int menu_7f0c0008 = 0x7f0c0008;
        public static final int menu_7f0c0009 = 0x7f0c0009;
        /**
         * No field holds 0x7f0c000a, so adding one to a value does not always give another field's
         * value.
         */
        public static final int menu_7f0c000b = 0x7f0c000b;
        public static final int menu_7f0c000c = 0x7f0c000c;

        private Menu() {
        }
    }

    /**
     * Pairs each int array with index constants that name a position in it. For example,
     * GroupAttrs[GroupAttrs_attr_7f010012] is GroupAttrs[3], which yields 0x7f010012.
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
         * ItemAttrs indices restart at 0 because they count within ItemAttrs alone:
         * ItemAttrs_attr_7f010015 is 1, and ItemAttrs[1] is 0x7f010015. Each index must equal its
         * value's position, so inserting an element means renumbering every index after it.
         */
        public static final int ItemAttrs_attr_7f01000e = 0;
        public static final int ItemAttrs_attr_7f010015 = 1;
        public static final int ItemAttrs_attr_7f010016 = 2;
        /**
         * The elements are in ascending order, matching indices 0 to 5. Unlike the index
         * constants, this field is not a constant expression. It is built when Styleable is
         * initialized, so reading it initializes Styleable. Final fixes only the reference, not
         * the elements.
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
         * The three entries line up with the ItemAttrs_ indices 0, 1 and 2. The array is numbered
         * on its own, apart from GroupAttrs.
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
