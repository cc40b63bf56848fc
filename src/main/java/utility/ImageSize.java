/*
 * Image size variants whose names are spliced into image file names; Unknown means the original
 * file is used.
 */
package utility;

public enum ImageSize
{
    x100, x200, x300, x400, x500, Unknown;

    /**
     * x200 and Unknown both yield "x200", since Unknown falls through to the default.
     */
    public String getSizeName()
    {
        switch (this)
        {
            case x100:
                return "x100";
            case x300:
                return "x300";
            case x400:
                return "x400";
            case x500:
                return "x500";
        }
        return "x200";
    }
}
