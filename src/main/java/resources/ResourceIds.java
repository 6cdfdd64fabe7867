/*
 * Holds resource identifiers as plain int values, grouped into nested classes by resource kind,
 * with Styleable pairing int arrays with index fields. Every field is public static and not final.
 * Readers therefore load it at run time rather than having it inlined, and an assignment anywhere
 * changes what every later reader sees. Nothing here resolves a value; each number is passed as-is
 * to whatever looks it up.
 */
package resources;

public final class ResourceIds {

    /**
     * Twelve attribute ids; attrG, attrG7, attrG8, attrG9 and attrBW reappear in Styleable.attrsP,
     * attrG1 through attrG6 in attrsG, and attrA in attrsA.
     */
    public static final class Attr {
        public static int attrG = 2130903550;
        public static int attrG1 = 2130903552;
        public static int attrG2 = 2130903553;
        public static int attrG3 = 2130903555;
        public static int attrG4 = 2130903556;
        public static int attrG5 = 2130903557;
        public static int attrG6 = 2130903558;
        public static int attrG7 = 2130903560;
        public static int attrG8 = 2130903561;
        public static int attrG9 = 2130903562;
        public static int attrA = 2130903091;
        public static int attrBW = 2130904272;
    }

    /**
     * Four ids, each distinct from every other value in this class.
     */
    public static final class Bool {
        public static int boolAA = 2131034965;
        public static int boolAt = 2131034966;
        public static int boolO = 2131034978;
        public static int boolS = 2131034980;
    }

    /**
     * Two consecutive runs: 2131099736 to 2131099742 for the first seven fields, then 2131100553
     * to 2131100567 for the remaining fifteen.
     */
    public static final class StringRes {
        public static int stringO = 2131099736;
        public static int stringId = 2131099737;
        public static int stringA = 2131099738;
        public static int stringD = 2131099739;
        public static int stringP = 2131099740;
        public static int stringX = 2131099741;
        public static int stringC = 2131099742;
        public static int stringG = 2131100553;
        public static int stringN = 2131100554;
        public static int stringZ = 2131100555;
        public static int stringT = 2131100556;
        public static int stringB = 2131100557;
        public static int string_7f06038e = 2131100558;
        public static int string_7f06038f = 2131100559;
        public static int string_7f060390 = 2131100560;
        public static int string_7f060391 = 2131100561;
        public static int string_7f060392 = 2131100562;
        public static int string_7f060393 = 2131100563;
        public static int string_7f060394 = 2131100564;
        public static int string_7f060395 = 2131100565;
        public static int string_7f060396 = 2131100566;
        public static int string_7f060397 = 2131100567;
    }

    /**
     * Values run consecutively from 2131165474 to 2131165481, skip 2131165482, then continue from
     * 2131165483 to 2131165486.
     */
    public static final class Dimen {
        public static int dimenD = 2131165474;
        public static int dimenP = 2131165475;
        public static int dimenL = 2131165476;
        public static int dimenZ = 2131165477;
        public static int dimenT = 2131165478;
        public static int dimenB = 2131165479;
        public static int dimenC = 2131165480;
        public static int dimenA = 2131165481;
        public static int dimenBB = 2131165483;
        public static int dimenBE = 2131165484;
        public static int dimenBG = 2131165485;
        public static int dimenBS = 2131165486;
    }

    /**
     * Twenty-eight ids listed in ascending order.
     */
    public static final class Drawable {
        public static int ggtt = 2131230776;
        public static int simple_i = 2131230778;
        public static int simple_j = 2131230779;
        public static int ic_s = 2131230785;
        public static int shape_e = 2131230786;
        public static int shape_h = 2131230802;
        public static int shape_s = 2131230811;
        public static int simple_bg = 2131230845;
        public static int simple_ii = 2131230956;
        public static int shape = 2131231062;
        public static int shape_bg = 2131231064;
        public static int simple_m = 2131231082;
        public static int simple_mn = 2131231085;
        public static int simple_oo = 2131231105;
        public static int simple_ooo = 2131231106;
        public static int simple_q = 2131231191;
        public static int simple_qq = 2131231192;
        public static int simple_qqq = 2131231193;
        public static int simple_t = 2131231194;
        public static int simple_p = 2131231245;
        public static int simple_r = 2131231246;
        public static int simple_s = 2131231347;
        public static int simple_ss = 2131231348;
        public static int simple_sss = 2131231349;
        public static int simple_v = 2131231351;
        public static int simple_vv = 2131231352;
        public static int drawableAltA1 = 2131231370;
        public static int drawableAltB1 = 2131231371;
    }

    /**
     * A single id.
     */
    public static final class Id {
        public static int idL = 2131296326;
    }

    /**
     * Six ids in ascending order.
     */
    public static final class IntegerRes {
        public static int integerX = 2131427480;
        public static int integerV = 2131427481;
        public static int integerT = 2131427488;
        public static int integerE = 2131427489;
        public static int integerF = 2131427493;
        public static int integerO = 2131427494;
    }

    /**
     * A single id.
     */
    public static final class Layout {
        public static int layoutA = 2131820877;
    }

    /**
     * Seven ids in ascending order.
     */
    public static final class Style {
        public static int styleR = 2131886600;
        public static int styleO = 2131886601;
        public static int styleE = 2131886603;
        public static int styleT = 2131886606;
        public static int styleI = 2131886608;
        public static int styleX = 2131886968;
        public static int styleP = 2131886969;
    }

    /**
     * Each int array is in ascending order, and the index fields give positions into them, so
     * reordering an array without updating its indexes makes lookups read the wrong slot.
     */
    public static final class Styleable {
        public static int indexO = 0;
        /**
         * Ten entries; the last five equal Attr.attrG, attrG7, attrG8, attrG9 and attrBW.
         * attrsPIndex0 to attrsPIndex9 cover positions 0 to 9.
         */
        public static int[] attrsP = new int[] {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130903550,
            2130903560,
            2130903561,
            2130903562,
            2130904272
        };
        /**
         * indexB through indexZ take the twelve values 0 to 11, the same count as attrsUpperA has
         * entries.
         */
        public static int indexB = 0;
        public static int indexU = 1;
        public static int indexH = 2;
        public static int indexV = 3;
        public static int indexK = 4;
        public static int indexM = 5;
        public static int indexT = 6;
        public static int indexP = 7;
        public static int indexJ = 8;
        public static int indexR = 9;
        public static int indexG = 10;
        public static int indexZ = 11;
        /**
         * indexI through indexL take the eight values 0 to 7, the same count as attrsG has
         * entries.
         */
        public static int indexI = 0;
        public static int indexQ = 1;
        public static int indexD = 2;
        public static int indexC = 3;
        public static int indexS = 4;
        public static int indexF = 5;
        public static int indexW = 6;
        public static int indexL = 7;
        /**
         * indexE, indexY and indexA give 0 to 2, and attrsAIndex3 and attrsAIndex4 give 3 and 4,
         * five positions for the five entries of attrsA.
         */
        public static int indexE = 0;
        public static int indexY = 1;
        public static int indexA = 2;
        public static int attrsAIndex3 = 3;
        public static int attrsAIndex4 = 4;
        public static int attrsPIndex0 = 0;
        public static int attrsPIndex1 = 1;
        public static int attrsPIndex2 = 2;
        public static int attrsPIndex3 = 3;
        public static int attrsPIndex4 = 4;
        public static int attrsPIndex5 = 5;
        public static int attrsPIndex6 = 6;
        public static int attrsPIndex7 = 7;
        public static int attrsPIndex8 = 8;
        public static int attrsPIndex9 = 9;
        /**
         * Position 1 of attrsN is its second and last entry, 16844052.
         */
        public static int attrsNIndex1 = 1;
        /**
         * Twelve entries, none of which appears in Attr.
         */
        public static int[] attrsUpperA = new int[] {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
        };
        /**
         * Eight consecutive values from 2130903552 to 2130903559; all but 2130903554 and
         * 2130903559 match an Attr field, attrG1 to attrG6.
         */
        public static int[] attrsG = new int[] {
            2130903552,
            2130903553,
            2130903554,
            2130903555,
            2130903556,
            2130903557,
            2130903558,
            2130903559
        };
        /**
         * Position 3 holds Attr.attrA; the first entry, 16843173, is also the first entry of
         * attrsN.
         */
        public static int[] attrsA = new int[] {
            16843173,
            16843551,
            16844359,
            2130903091,
            2130903665
        };
        /**
         * Two entries; only position 1 has a named index, attrsNIndex1.
         */
        public static int[] attrsN = new int[] {
            16843173,
            16844052
        };
    }
}
