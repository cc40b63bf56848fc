/*
 * Holds an integer position (X, Y) and size (Width, Height) as plain mutable fields with getters
 * and setters and no checks, so negative or zero values pass through unchanged.
 */
package model;

public class Rectangle
{
    private int Width;
    private int Height;

    private int X;
    private int Y;

    public int getHeight ()
    {
        return this.Height;
    }

    public int getWidth ()
    {
        return this.Width;
    }

    public int getX ()
    {
        return this.X;
    }

    public int getY ()
    {
        return this.Y;
    }

    public void setHeight (int Height)
    {
        this.Height = Height;
    }

    public void setWidth (int Width)
    {
        this.Width = Width;
    }

    public void setX (int X)
    {
        this.X = X;
    }

    public void setY (int Y)
    {
        this.Y = Y;
    }
}
