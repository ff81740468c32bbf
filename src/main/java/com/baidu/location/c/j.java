/*
 * Routes sensor events into the step detector i. Accelerometer events store the raw values, update
 * the gravity filter and sample count, and switch the still/moving flag. Orientation events fill
 * the azimuth ring and smooth the stored heading. After 20 orientation events, the orientation
 * sensor is dropped if every stored azimuth is zero.
 */
package com.baidu.location.c;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class j implements SensorEventListener
{
    final i a;

    j(i sensorTracker)
    {
        a = sensorTracker;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent)
    {
        switch (sensorEvent.sensor.getType())
        {
        default:
            return;
        case Sensor.TYPE_ACCELEROMETER /* 1 */:
        	// Copies are stored so that later changes to the event's array do not alter the saved
        	// sample.
        	float[] evtVals = sensorEvent.values.clone();
            a.m = evtVals.clone();
            float[] linear = a.a(evtVals[0], evtVals[1], evtVals[2]);
            a.r++;
            // Hysteresis on squared linear acceleration: the state becomes still below 0.01 (about
            // 0.1 m/s²) and moving above 4 (2 m/s²).
            if (a.r >= 20)
            {
                float magnitudeSq = (linear[0] * linear[0]) + (linear[1] * linear[1]) + (linear[2] * linear[2]);
                if (a.j != 0)
                {
                    if (magnitudeSq < 1.0E-2f)
                    {
                        a.j = 0;
                    }
                }
                else if (magnitudeSq > 4F)
                {
                    a.j = 1;
                }
            }
            break;
        case Sensor.TYPE_ORIENTATION /* 3 */:
            float[] values = sensorEvent.values.clone();
            // Raw azimuths go into a J-slot ring that f() checks for non-zero readings.
            a.L[a.K] = values[0];
            a.K++;
            if (a.K == a.J)
            {
                a.K = 0;
            }
            a.s++;
            // Once 20 readings exist, an all-zero azimuth ring disables heading output and
            // unregisters only the orientation sensor.
            if (a.s >= 20)
            {
                a.M = a.f();
                if (!a.M)
                {
                    a.d.unregisterListener(a.b, a.h);
                }
                // Moves the heading 70% of the way to the new azimuth along the shorter arc.
                a.n[0] = a.a(a.n[0], values[0], 0.7d);
                a.n[1] = values[1];
                a.n[2] = values[2];
            }
            break;
        }
    }
}
