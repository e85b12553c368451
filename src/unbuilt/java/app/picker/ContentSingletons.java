/*
 * Holds ten shared V.b_2 wrappers that are built once in the static initializer. Each pairs a
 * DialogButtons or DialogContent singleton with false and its own fixed int, so callers such as
 * ActionButtonContent read a ready instance from a field.
 */
package app.picker;

public abstract class ContentSingletons {
    public static final V.b_2 firstContent;
    public static final V.b_2 secondContent;
    public static final V.b_2 thirdContent;
    public static final V.b_2 fourthContent;
    public static final V.b_2 fifthContent;
    public static final V.b_2 sixthContent;
    public static final V.b_2 seventhContent;
    public static final V.b_2 eighthContent;
    public static final V.b_2 ninthContent;
    public static final V.b_2 tenthContent;

    static {
        // Java class initialization sets up the static singletons of DialogButtons and
        // DialogContent on first access, so they exist before they are wrapped here.
        DialogButtons content = DialogButtons.footer;
        // The field names follow declaration order, not content. For example, ninthContent wraps
        // DialogButtons.cancelTertiary and tenthContent wraps DialogButtons.cancel.
        firstContent = new V.b_2(content, false, -2105672148);
        DialogButtons dialogButtons = DialogButtons.reconsider;
        secondContent = new V.b_2(dialogButtons, false, 1608642101);
        DialogContent dialogContent = DialogContent.exitPlanDialog;
        thirdContent = new V.b_2(dialogContent, false, -1474544518);
        DialogContent dialogContent2 = DialogContent.exitRecordsDialog;
        fourthContent = new V.b_2(dialogContent2, false, -397991109);
        DialogButtons dialogButtons2 = DialogButtons.confirm;
        fifthContent = new V.b_2(dialogButtons2, false, -872273821);
        DialogButtons dialogButtons3 = DialogButtons.cancelSecondary;
        sixthContent = new V.b_2(dialogButtons3, false, 2115551077);
        DialogContent dialogContent3 = DialogContent.readingTimeDialog;
        seventhContent = new V.b_2(dialogContent3, false, 1520985450);
        DialogContent dialogContent4 = DialogContent.emptyPlaceholder;
        eighthContent = new V.b_2(dialogContent4, false, -56233084);
        DialogButtons dialogButtons4 = DialogButtons.cancelTertiary;
        ninthContent = new V.b_2(dialogButtons4, false, -1607887579);
        DialogButtons dialogButtons5 = DialogButtons.cancel;
        tenthContent = new V.b_2(dialogButtons5, false, -133108043);
    }
}
