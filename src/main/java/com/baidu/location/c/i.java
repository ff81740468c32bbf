/*
 * Turns accelerometer and orientation readings into step events and reports each step's estimated
 * length and heading to a listener. The sensor callback object b stores the newest raw
 * acceleration in m, a smoothed heading in n, and keeps the still/moving flag j. The processing
 * method g() works on copies of m and n, finds steps from drops in acceleration magnitude, and
 * estimates step length from the magnitude range since the previous step. a() registers the
 * sensors and starts a timer task every 30 ms, and b() undoes both. c() and d() report flags and
 * the step count only after 20 accelerometer samples.
 */
package com.baidu.location.c;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Timer;

/**
 * Step detector driven by the accelerometer and orientation sensors.
 */
public class i
{
    // accelerometer samples received
    int r = 0;
    /**
     * Created by a() and cancelled, purged and set to null by b().
     */
    Timer a;
    /**
     * True while the accelerometer listener and timer are active, so repeated a() or b() calls do
     * nothing.
     */
    private boolean e = false;
    /**
     * Timer period in milliseconds for the task scheduled in a().
     */
    private final long i = 30;
    /**
     * 1 means moving and 0 means still; both the sensor callback and g() write it.
     */
    volatile int j = 1;
    // low-pass filtered gravity
    private float[] l = new float[3];
    /**
     * Newest raw accelerometer values, written by the sensor callback and copied in g().
     */
    float[] m = {0.0f, 0.0f, 0.0f};
    /**
     * Heading, pitch and roll; the heading is smoothed by the callback.
     */
    double[] n = {0.0d, 0.0d, 0.0d};
    private a c;
    /**
     * Window length for the variance test in g(); p holds the magnitudes and q is the next write
     * slot.
     */
    private int o = 31;
    private double[] p = new double[this.o];
    private int q = 0;
    /**
     * Six-slot ring of recent magnitudes; u is the next write slot.
     */
    private double[] t = new double[6];
    private int u = 0;
    /**
     * Time in milliseconds of the last detected step.
     */
    private long x = 0;
    /**
     * Number of steps detected; d() returns it.
     */
    private int y = 0;
    /**
     * Samples processed since the last step, used to decide whether the range-based length
     * estimate applies.
     */
    private int z = 0;
    /**
     * B and C are the largest and smallest magnitude since the last step.
     */
    private double B = 0.0d;
    private double C = 100.0d;
    /**
     * D and F are the lower and upper clamp for the step length, G is its scale factor, and E
     * holds the latest estimate.
     */
    private double D = 0.5d;
    private double E;
    private double F = 0.85d;
    private double G = 0.42d;
    private int H = -1;
    private double A = 0.0d;
    /**
     * Offset in degrees added to the heading before it is wrapped into 0 to 360.
     */
    private float I = 0.0f;
    SensorManager d;
    // orientation samples received
    int s = 0;
    Sensor h;
    private int f;
    /**
     * J raw azimuth readings are kept in L, with K as the next write slot.
     */
    int J = 20;
    int K = 0;
    double[] L = new double[this.J];
    /**
     * True when at least one stored azimuth is non-zero; steps are reported to the listener only
     * then.
     */
    boolean M = false;
    private Sensor g;
    /**
     * Bit flags set by a(int), cleared by e() and returned by c().
     */
    private int k = 1;
    public SensorEventListener b = new j(this);

    /**
     * Receives each detected step as a length and a heading in degrees.
     */
    public interface a
    {
        /**
         * stepLength is within [D, F]; heading is within [0, 360].
         */
        void a(double stepLength, double heading);
    }

    /**
     * If the sensor service lookup throws, the sensor fields stay null and a() registers nothing.
     */
    private i(Context context, int sampleRate) {
        this.E = this.D;
        // These two assignments repeat the field initializers: a 1.6 magnitude drop and at least
        // 440 ms between steps.
        this.v = 1.6d;
        this.w = 440;
        try {
            this.d = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            this.f = sampleRate;
            this.g = this.d.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.h = this.d.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        } catch (Exception e) {
        }
    }

    public i(Context context, a listener) {
        this(context, 1);
        this.c = listener;
    }

    // interpolates between two angles in degrees along the shorter arc
    double a(double start, double end, double t) {
        // Example: start 350, end 10, t 0.7 gives diff -340, corrected to +20, result 364; the
        // result is not wrapped back into 0 to 360.
        double diff = end - start;
        if (diff < -180.0d) {
            diff += 360.0d;
        } else if (diff > 180.0d) {
            diff -= 360.0d;
        }
        return (diff * t) + start;
    }

    /**
     * Sample variance (divides by n - 1) of the window; g() always passes the 31-slot p.
     */
    private double a(double[] data) {
        double sum = 0.0d;
        int n = data.length;
        for (double d : data) {
            sum += d;
        }
        double mean = sum / ((double) n);
        double result = 0.0d;
        for (double d2 : data) {
            result += (d2 - mean) * (d2 - mean);
        }
        return result / ((double) (n - 1));
    }

    /**
     * Overwrites the oldest slot of the six-slot ring; u always stays in 0 to 5.
     */
    private void a(double value) {
        this.t[this.u % 6] = value;
        this.u++;
        this.u = this.u % 6;
    }

    /**
     * ORs a status bit into k; a(0) leaves k unchanged.
     */
    private synchronized void a(int s) {
        this.k |= s;
    }

    // removes the low-pass filtered gravity part and returns the linear acceleration
    float[] a(float x, float y, float z) {
        // Low-pass filter with weight 0.8 on the old gravity estimate; with a steady reading of
        // 9.8 the estimate approaches 9.8, so the returned value approaches 0.
        float[] out = new float[3];
        this.l[0] = (0.8f * this.l[0]) + (0.19999999f * x);
        this.l[1] = (0.8f * this.l[1]) + (0.19999999f * y);
        this.l[2] = (0.8f * this.l[2]) + (0.19999999f * z);
        out[0] = x - this.l[0];
        out[1] = y - this.l[1];
        out[2] = z - this.l[2];
        return out;
    }

    /**
     * Returns true if any of the five older ring values is larger than the newest by more than
     * threshold. Example: u = 2 makes slot 1 the newest, compared with slots 0, 5, 4, 3 and 2.
     */
    private boolean b(double threshold) {
        int i = 1;
        while (i <= 5) {
            if (this.t[(((this.u - 1) - i) + 6) % 6] - this.t[((this.u - 1) + 6) % 6] > threshold) {
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * False only while all J stored azimuths are at or below 1e-7, which the callback uses to drop
     * the orientation sensor.
     */
    final boolean f() {
        for (int i = 0; i < this.J; i++) {
            if (this.L[i] > 1.0E-7d) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing until 20 accelerometer samples have arrived, so the gravity filter and motion
     * flag have settled.
     */
    final void g() {
        if (this.r < 20) {
            return;
        }

        long now = System.currentTimeMillis();
        // Works on copies so a callback writing m or n midway does not mix two samples.
        float[] sampleAccel = new float[3];
        System.arraycopy(this.m, 0, sampleAccel, 0, 3);
        double[] sampleOrient = new double[3];
        System.arraycopy(this.n, 0, sampleOrient, 0, 3);
        // Magnitude of raw acceleration, gravity included.
        double mag = Math.sqrt((double) ((sampleAccel[0] * sampleAccel[0]) + (sampleAccel[1] * sampleAccel[1]) + (sampleAccel[2] * sampleAccel[2])));
        this.p[this.q] = mag;
        a(mag);
        this.z++;
        // Because of the else, a sample that sets a new maximum is not also checked against the
        // minimum.
        if (mag > this.B) {
            this.B = mag;
        } else if (mag < this.C) {
            this.C = mag;
        }
        this.q++;
        // Every 31 samples the window variance is checked. The state changes to still only if it
        // was already still and the variance is below 0.3; otherwise it is set to moving and bit 1
        // is set.
        if (this.q == this.o) {
            this.q = 0;
            double var = a(this.p);
            if (this.j != 0 || !(var < 0.3d)) {
                a(1);
                this.j = 1;
            } else {
                a(0);
                this.j = 0;
            }
        }

        // A step is counted when more than w ms have passed since the last one and the magnitude
        // fell by more than v within the last five samples.
        if (now - this.x > ((long) this.w) && b(this.v)) {
            this.y++;
            this.x = now;
            double nowAngle = sampleOrient[0];
            // With no usable range (z of 40 or more, or z not positive) the minimum length is
            // used. Otherwise length = fourth root of (max - min) * 0.42, clamped to [0.5, 0.85]:
            // a range of 4 gives 1.414 * 0.42 = 0.594, a range of 16 gives 0.84.
            if (this.z >= 40 || this.z <= 0) {
                this.E = this.D;
            } else {
                this.E = Math.sqrt(Math.sqrt(this.B - this.C)) * this.G;
                if (this.E > this.F) {
                    this.E = this.F;
                } else if (this.E < this.D) {
                    this.E = this.D;
                }
            }
            // One correction on each side brings the smoothed heading, which can slightly exceed
            // 360 after interpolation, back into range.
            double angle = nowAngle + ((double) this.I);
            if (angle > 360.0d) {
                angle -= 360.0d;
            }
            if (angle < 0.0d) {
                angle += 360.0d;
            }
            // Starts the next step's sample count and magnitude range from the current sample.
            this.z = 1;
            this.B = mag;
            this.C = mag;
            if (this.M) {
                this.c.a(this.E, angle);
            }
        }
    }

    /**
     * The timer starts only when an accelerometer exists, and e is set only then. The task first
     * runs after 500 ms and then every i ms.
     */
    public void a() {
        if (!this.e) {
            if (this.g != null) {
                try {
                    this.d.registerListener(this.b, this.g, this.f);
                } catch (Exception e) {
                }
                this.a = new Timer("UpdateData", false);
                k t = new k(this);
                this.a.schedule(t, 500, this.i);
                this.e = true;
            }
            if (this.h != null) {
                try {
                    this.d.registerListener(this.b, this.h, this.f);
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Unregisters the callback from every sensor it was registered for, then cancels the timer.
     */
    public void b() {
        if (this.e) {
            try {
                this.d.unregisterListener(this.b);
            } catch (Exception e) {
            }
            this.a.cancel();
            this.a.purge();
            this.a = null;
            this.e = false;
        }
    }

    /**
     * Returns 1 until 20 accelerometer samples have arrived, then the accumulated flags.
     */
    public synchronized int c() {
        if (this.r < 20) {
            return 1;
        }
        return this.k;
    }

    /**
     * Returns -1 until 20 accelerometer samples have arrived, then the step count.
     */
    public synchronized int d() {
        if (this.r < 20) {
            return -1;
        }
        return this.y;
    }

    /**
     * Clears the flags; the next variance check that finds motion sets bit 1 again.
     */
    public synchronized void e() {
        this.k = 0;
    }
    /**
     * Magnitude drop needed for a step, and the minimum gap between steps in milliseconds.
     */
    private double v = 1.6d;
    private int w = 440;
}
