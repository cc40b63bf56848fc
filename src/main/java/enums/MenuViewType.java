/*
 * Converts menu display styles to and from the integer codes 0 to 2.
 */
package enums;

public enum MenuViewType {
    WithImage(0), WithoutImage(1), Navigation(2);

    private int type;

    MenuViewType(int type) {
        this.type = type;
    }

    /**
     * Unknown codes such as -1 or 3 give WithoutImage, so this method never returns null.
     */
    public static MenuViewType GetType(int type) {
        switch (type) {
            case 0:
                return WithImage;
            case 1:
                return WithoutImage;
            case 2:
                return Navigation;
            default:
                return WithoutImage;
        }
    }

    public int getType() {
        return type;
    }
}
