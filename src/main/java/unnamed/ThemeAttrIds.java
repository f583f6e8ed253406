/*
 * Groups fixed int ID arrays under named constants, one array per widget kind. Several values
 * appear in more than one array, and each array is in ascending order.
 */
package unnamed;

/**
 * Abstract with only static members, so the class itself is never instantiated directly.
 */
public abstract class ThemeAttrIds {
    /**
     * The array reference is final but its elements are not, so any caller can overwrite an entry
     * for every other reader. Inserting an entry shifts the positions of the entries after it, so
     * code that reads by position would read a different ID.
     */
    public static final int[] materialCardAttrs = {16843039, 16843040, 16843840, 2130903120, 2130903145, 2130903146,
            2130903147, 2130903148, 2130903149, 2130903151, 2130903152, 2130903153, 2130903154, 2130903565, 2130903771,
            2130903772, 2130903773, 2130903916, 2130903918, 2130903919, 2130903923, 2130903997, 2130904005, 2130904009};

    public static final int[] chipGroupAttrs = {2130903202, 2130903203, 2130903204, 2130903205, 2130903206, 2130903207,
            2130903208, 2130903209, 2130903210, 2130903211, 2130903212};

    public static final int[] materialButtonAttrs = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130903221, 2130903222, 2130903226, 2130903227, 2130903230, 2130903231, 2130903232, 2130903234,
            2130903235, 2130903236, 2130903237, 2130903238, 2130903239, 2130903240, 2130903245, 2130903246, 2130903247,
            2130903249, 2130903263, 2130903264, 2130903265, 2130903266, 2130903267, 2130903268, 2130903269, 2130903468,
            2130903588, 2130903602, 2130903606, 2130903978, 2130903997, 2130904005, 2130904015, 2130904166, 2130904181};

    public static final int[] sliderAttrs = {2130903220, 2130903241, 2130903242, 2130903243, 2130903994, 2130904027,
            2130904028};

    /**
     * Its first value is the only value in navigationAttrs.
     */
    public static final int[] appBarAttrs = {2130903143, 2130903144};

    public static final int[] navigationAttrs = {2130903143};

    public static final int[] textInputAttrs = {2130903652, 2130903749};

    public static final int[] progressAttrs = {2130903113, 2130903114, 2130903115, 2130903116, 2130903120};

    public static final int[] toolbarAttrs = {16843296, 16843916, 2130903444, 2130904022, 2130904023, 2130904024,
            2130904025};

    public static final int[] drawerAttrs = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903120,
            2130903121, 2130903377, 2130903452, 2130903601, 2130903603, 2130903604, 2130903605, 2130903607, 2130903608,
            2130903978, 2130903997, 2130904005, 2130904067, 2130904068, 2130904230};

    public static final int[] searchViewAttrs = {16843015, 2130903183, 2130903185, 2130903187, 2130903188, 2130903192,
            2130903213, 2130903228, 2130903469, 2130903476, 2130904270};

    /**
     * Both values also appear in searchViewAttrs.
     */
    public static final int[] tabLayoutAttrs = {2130903192, 2130904270};

    /**
     * Both values also appear in the card, button, drawer and image view arrays.
     */
    public static final int[] fabAttrs = {2130903997, 2130904005};

    public static final int[] datePickerAttrs = {2130904191, 2130904192, 2130904193, 2130904194, 2130904248,
            2130904249, 2130904250};

    /**
     * Its last two values are the same as the last two in bottomSheetAttrs.
     */
    public static final int[] cardViewAttrs = {16843958, 16844159, 2130903748};

    public static final int[] bottomSheetAttrs = {16842804, 16844159, 2130903748};

    public static final int[] switchAttrs = {2130903150};

    public static final int[] carouselAttrs = {2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903378,
            2130903379, 2130903380, 2130903381, 2130903382};

    public static final int[] imageViewAttrs = {16843039, 16843040, 16843840, 2130903120, 2130903145, 2130903371,
            2130903997, 2130904005};

    public static final int[] menuItemAttrs = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
            16843106, 16843107, 16843108, 16843692, 16844165, 2130903548, 2130903558, 2130904121, 2130904176};

    public static final int[] badgeAttrs = {16842804, 2130903466, 2130903467};
}
