/*
 * Collects up to ten control points, each an integer position with three float values, and turns
 * them into a Spline keyed by time. Callers add points with addPoint, which also raises waveType
 * to the highest type seen, and then call buildSpline. buildSpline sorts the points by position in
 * place, keeps one entry per position, scales positions by 0.01 and passes them to Spline.create.
 * waveform maps a phase to the periodic shape picked by waveType, and toString prints the label
 * followed by the stored points.
 */
package app.curve;

import java.text.DecimalFormat;

public abstract class CustomCurve {
    protected int waveType=0;
    protected int pointCount;
    /**
     * Fixed capacity of ten: an eleventh addPoint call indexes past the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    protected int [] positions = new int[10];
    protected float[][] values = new float[10][3];
    protected String label;
    protected float[] scratch = new float[3];
    protected boolean needsRebuild = false;
    protected long startTime;
    protected static float TWO_PI = (float)Math.PI*2;

    public void addPoint(int pos, float v1, float v2, int waveType, float v3){
        positions[pointCount] = pos;
        values[pointCount][0] = v1;
        values[pointCount][1] = v2;
        values[pointCount][2] = v3;
        // Keeps the largest type given so far, starting from 0, so a point with type 3 added after
        // one with type 6 leaves waveType at 6.
        this.waveType = Math.max(this.waveType, waveType);
        pointCount++;
    }

    protected void setStartTime(long pstartTime){
        startTime =pstartTime;
    }
    public void setLabel(String name){
        label=name;
    }
    public void buildSpline(int period){
        if (pointCount == 0){
            System.err.println("Error no points added to "+label);
            return;
        }
            // Sorts positions in ascending order and moves each value row with its position, so
            // both arrays stay paired.
            PointSorter.sort(positions, values, 0, pointCount-1);
        int unique=1;
            for (int i=1; i < pointCount; i++){
                if (positions[i] != positions[i-1]){
                    unique++;
                }
            }
            if (unique == 0){
                unique = 1;
            }
            double[] time= new double[unique];
            double[][] v1 = new double[unique][3];
            int k=0;
            // Keeps only the first entry of each run of equal positions; the sort is not stable,
            // so insertion order does not decide which duplicate's values survive.
            for (int i=0; i < pointCount; i++){
                if (i > 0 && positions[i] == positions[i-1]){
                    continue;
                }
                time[k] = positions[i];
                    // Converts a position to spline time, so position 250 becomes 2.5.
                    time[k] *= 0.01d;
                v1[k][0] = values[i][0];
                v1[k][1] = values[i][1];
                v1[k][2] = values[i][2];

                k++;
            }
        spline = Spline.create(period, time, v1);
    }
    @Override
    public String toString(){
        String str = label;
        // Prints at most two decimals, so 3.14159 appears as 3.14.
        DecimalFormat df = new DecimalFormat("##.##");
        for (int i = 0; i < pointCount; i++) {
            str+= "["+positions[i]+" , "+df.format(values[i][0])+", "+df.format(values[i][1])+", "+df.format(values[i][2])+"] ";
        }
        return str;
    }
    protected Spline spline;
    protected float lastValue=Float.NaN;

    /**
     * Evaluates the periodic wave shape selected by waveType at phase p.
     */
    protected float waveform(float p) {
        switch (waveType) {
            case 5:
                return (float) Math.cos(p * TWO_PI);
            case 6:
                // Squared triangle shape: p = 0 gives tq = 1 - |0 - 2| = -1 and a result of 0,
                // while p = 0.25 gives tq = 0 and a result of 1.
                float tq = 1f - Math.abs((p * 4f) % 4f - 2f);
                return 1.0f - tq * tq;
            case 1:
                return Math.signum((float) (p * TWO_PI));
            case 2:
                return 1.0f - Math.abs(p);
            case 3:
                // Rising sawtooth between -1 and 1: p = 0.25 gives (1.5 % 2) - 1 = 0.5.
                return ((p * 2 + 1) % 2) - 1;
            case 4:
                return 1.0f - (((p * 2 + 1) % 2));
        }
        // default is a sine wave
        return (float) Math.sin(p * TWO_PI);
    }

    //=========================================POINT SORTER============================================
    protected static class PointSorter {
        /**
         * Quicksort over x[start..end] inclusive, driven by an explicit stack of (hi, lo) pairs
         * instead of recursion; each partition pushes the left and right subranges.
         */
        static void sort(int[] x, float[][] values, int start, int end) {
            int[] stack = new int[x.length + 10];
            int sp = 0;
            stack[sp++] = end;
            stack[sp++] = start;

            while (sp > 0) {
                int lo = stack[--sp];
                int hi = stack[--sp];
                if (lo < hi) {
                    int p = partition(x, values, lo, hi);
                    stack[sp++] = p - 1;
                    stack[sp++] = lo;
                    stack[sp++] = hi;
                    stack[sp++] = p + 1;
                }
            }
        }

        /**
         * Lomuto partition using the last element as pivot; it returns the pivot's final index,
         * with keys less than or equal to the pivot on its left.
         */
        private static int partition(int[] x, float[][] v, int lo, int hi) {
            int pivot = x[hi];
            int i = lo;
            for (int j = lo; j < hi; j++) {
                if (x[j] <= pivot) {
                    swap(x, v, i, j);
                    i++;
                }
            }
            swap(x, v, i, hi);
            return i;
        }

        private static void swap(int[] x, float[][] v, int a, int b) {
            int ti = x[a]; x[a] = x[b]; x[b] = ti;
            // Swaps the row references, so all three values of a point travel with its position.
            float[] tv = v[a]; v[a] = v[b]; v[b] = tv;
        }
    }
}
