package app.pdfview;

import com.soldebex.pdf.tools.R;

/**
 * Holds the theme resource id, defaulting to the SoldeBex app theme.
 */
public class ThemeConfig {
    public int themeResId = R.style.SoldeBexAppTheme;
}
