/*
 * Finds the largest whole-number percentage in a text by stripping '+', '-', 's', 'f',
 * PrintPageBase.SPACE and PrintPageBase.NEWLINE, splitting on '%' and parsing each piece, so null,
 * empty or unparsable input yields 0.
 */
package app.print.base;

public class PercentParser {
    public static int parseMaxPercent(String data) {
        int maxPercent = 0;
        if (data != null && !data.isEmpty()) {
            String[] percentData = data.trim()
                    .replace("+", "")
                    .replace("-", "")
                    .replace("s", "")
                    .replace("f", "")
                    .replace(PrintPageBase.SPACE, "")
                    .replace(PrintPageBase.NEWLINE, "")
                    .split("%");

            // Dropping '-' makes negatives count as positive, and a failed parse counts as 0; for
            // example "+10%-25%" becomes "10%25%", then ["10","25"], and the method returns 25.
            if (percentData.length > 0) {
                for (String pData : percentData) {
                    if (pData == null || pData.isEmpty()) {
                        continue;
                    }

                    int percent = 0;
                    try {
                        percent = Integer.parseInt(pData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (percent > maxPercent) {
                        maxPercent = percent;
                    }
                }
            }
        }
        return maxPercent;
    }
}
