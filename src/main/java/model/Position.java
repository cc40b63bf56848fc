/*
 * Holds a rectangle's position, size and type, parsed from a JSON string with Gson. The defaults
 * are the origin, a size of 30 by 30 and type 0. The constructor copies the parsed values and
 * raises height and width to at least 30. If parsing fails it leaves the defaults in place.
 */
package model;

import android.util.Log;

import com.google.gson.Gson;

public class Position
{
    private int Xcoordinate = 0;
    private int Ycoordinate = 0;
    private int Height = 30;
    private int Width = 30;
    private int Type = 0;

    /**
     * Any exception is caught and logged, leaving the field defaults. That includes a null result
     * from Gson for a null or empty string, which makes p.getXCoordinate() throw. The clamp also
     * turns a height or width that the JSON leaves at 0 into 30.
     */
    public Position(String position)
    {
        try {
            Gson g = new Gson();
            Position p = g.fromJson(position, Position.class);

            setXCoordinate(p.getXCoordinate());
            setYCoordinate(p.getYCoordinate());
            setType(p.getType());
            checkSetHeight(p.getHeight());
            checkSetWidth(p.getWidth());
        } catch (Exception e) {
            Log.e("Position", "Position: Position can not decode!");
        }
    }

    /**
     * Minimum of 30: a height of 12 becomes 30, a negative one also becomes 30, and 45 stays 45.
     */
    public void checkSetHeight(int height)
    {
        if (height < 30)
        {
            this.Height = 30;
        } else {
            this.Height = height;
        }
    }

    public void checkSetWidth(int width)
    {
        if (width < 30)
        {
            this.Width = 30;
        } else {
            this.Width = width;
        }
    }

    public int getHeight()
    {
        return Height;
    }

    public int getType()
    {
        return Type;
    }

    public int getWidth()
    {
        return Width;
    }

    public int getXCoordinate()
    {
        return Xcoordinate;
    }

    public int getYCoordinate()
    {
        return Ycoordinate;
    }

    /**
     * Unlike checkSetHeight and checkSetWidth, these setters store the value as given, so a size
     * below 30 can be set this way.
     */
    public void setHeight(int height)
    {
        Height = height;
    }

    public void setType(int type)
    {
        Type = type;
    }

    public void setWidth(int width)
    {
        Width = width;
    }

    public void setXCoordinate(int xCoordinate)
    {
        Xcoordinate = xCoordinate;
    }

    public void setYCoordinate(int yCoordinate)
    {
        Ycoordinate = yCoordinate;
    }
}
