/*
 * Supplies fixed int identifiers grouped by kind into nested static holder classes, plus two int
 * arrays in Styleable that list attribute values together with named positions in them. Every int
 * field has an inline literal, so each is a compile-time constant. Callers copy these in when
 * compiled, may use them as switch labels, and do not initialize a holder by reading them. The
 * Styleable arrays are the exception: they are built when Styleable is initialized. Their contents
 * are literals, not references to Attr, so the two agree only because the same numbers are written
 * in both.
 */
package app.res.compat;

public final class AppResources {

    /**
     * Private constructors here and in every holder leave nothing to instantiate, and all members
     * are static.
     */
    private AppResources() {
    }

    /**
     * All values share the prefix 0x7f01. The second byte differs per holder, from 0x02 in
     * Drawable to 0x0c in Menu.
     */
    public static final class Attr {

        /**
         * Each of these nine values also appears in exactly one Styleable array: 0x7f01000e,
         * 0x7f010015 and 0x7f010016 in ItemAttrs, and the other six in GroupAttrs.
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
     * Seven layout values, contiguous from 0x7f03000b through 0x7f030011.
     */
    public static final class Layout {

        public static final int layout_7f03000b = 0x7f03000b;
        public static final int layout_7f03000c = 0x7f03000c;
        public static final int layout_7f03000d = 0x7f03000d;
        public static final int layout_7f03000e = 0x7f03000e;
        public static final int layout_7f03000f = 0x7f03000f;
        public static final int layout_7f030010 = 0x7f030010;
        public static final int layout_7f030011 = 0x7f030011;

        private Layout() {
        }
    }

    /**
     * Twenty values with no gaps, 0x7f040000 through 0x7f040013.
     */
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

    /**
     * Values start at 0x7f050024 rather than 0x7f050000 and run without gaps through 0x7f05002f,
     * twelve in all.
     */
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
     * Values skip numbers, for example 0x7f060006 to 0x7f060008 and 0x7f060027 to 0x7f060028, so
     * adding one to a value does not always give another field's value.
     */
    public static final class Color {

        public static final int color_7f060000 = 0x7f060000;
        public static final int color_7f060001 = 0x7f060001;
        public static final int color_7f060002 = 0x7f060002;
        public static final int color_7f060003 = 0x7f060003;
        public static final int color_7f060004 = 0x7f060004;
        public static final int color_7f060005 = 0x7f060005;
        public static final int color_7f060009 = 0x7f060009;
        public static final int color_7f06000b = 0x7f06000b;
        public static final int color_7f060011 = 0x7f060011;
        public static final int color_7f060012 = 0x7f060012;
        public static final int color_7f060014 = 0x7f060014;
        public static final int color_7f060015 = 0x7f060015;
        public static final int color_7f060017 = 0x7f060017;
        public static final int color_7f060018 = 0x7f060018;
        public static final int color_7f06001a = 0x7f06001a;
        public static final int color_7f06001b = 0x7f06001b;
        public static final int color_7f06001d = 0x7f06001d;
        public static final int color_7f06001e = 0x7f06001e;
        public static final int color_7f06001f = 0x7f06001f;
        public static final int color_7f060021 = 0x7f060021;
        public static final int color_7f060022 = 0x7f060022;
        public static final int color_7f060023 = 0x7f060023;
        public static final int color_7f060024 = 0x7f060024;
        public static final int color_7f060025 = 0x7f060025;
        public static final int color_7f060026 = 0x7f060026;
        public static final int color_7f060029 = 0x7f060029;
        public static final int color_7f06002b = 0x7f06002b;
        public static final int color_7f06002c = 0x7f06002c;
        public static final int color_7f06002d = 0x7f06002d;
        public static final int color_7f06002e = 0x7f06002e;

        private Color() {
        }
    }

    /**
     * Inside AppResources the simple name String means this holder, so text-typed code added there
     * must write java.lang.String. No field holds 0x7f070001.
     */
    public static final class String {

        public static final int string_7f070000 = 0x7f070000;
        public static final int string_7f070002 = 0x7f070002;

        private String() {
        }
    }

    /**
     * Fifteen style values, contiguous from 0x7f080004 through 0x7f080012.
     */
    public static final class Style {

        public static final int style_7f080004 = 0x7f080004;
        public static final int style_7f080005 = 0x7f080005;
        public static final int style_7f080006 = 0x7f080006;
        public static final int style_7f080007 = 0x7f080007;
        public static final int style_7f080008 = 0x7f080008;
        public static final int style_7f080009 = 0x7f080009;
        public static final int style_7f08000a = 0x7f08000a;
        public static final int style_7f08000b = 0x7f08000b;
        public static final int style_7f08000c = 0x7f08000c;
        public static final int style_7f08000d = 0x7f08000d;
        public static final int style_7f08000e = 0x7f08000e;
        public static final int style_7f08000f = 0x7f08000f;
        public static final int style_7f080010 = 0x7f080010;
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
     * No field holds 0x7f0c000a; the values jump from 0x7f0c0009 to 0x7f0c000b.
     */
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
         * Indices restart at 0 for ItemAttrs because they count within that array alone.
         * ItemAttrs_attr_7f010015 is 1 and ItemAttrs[1] is 0x7f010015, but index 0 means
         * 0x7f01000f in GroupAttrs and 0x7f01000e here.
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
         * Reading this array, unlike the index constants, initializes Styleable, because an array
         * is not a constant expression. Final fixes the reference; the elements are ordinary array
         * slots.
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
