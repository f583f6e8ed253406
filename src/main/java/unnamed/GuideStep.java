/*
 * One row of the setup guide: title, optional detail text and an image.
 */
package unnamed;

public final class GuideStep {
    public final String title;
    public final String detail;
    public final int drawableRes;

    public GuideStep(String title, String detail, int drawableRes) {
        this.title = title;
        this.detail = detail;
        this.drawableRes = drawableRes;
    }
}
