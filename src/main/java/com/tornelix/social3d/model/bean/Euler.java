package com.tornelix.social3d.model.bean;

/**
 * The phone's rotation between two recorded frames, in degrees; motion.txt holds one per frame.
 */
public class Euler {
    private double yaw;
    private double roll;
    private double pitch;

    /**
     * Arguments go yaw, roll, pitch, not yaw, pitch, roll; callers must follow this order.
     */
    public Euler(double yaw, double roll, double pitch) {
        this.yaw = yaw;
        this.roll = roll;
        this.pitch = pitch;
    }

    public double getYaw() {
        return yaw;
    }

    public double getRoll() {
        return roll;
    }

    public double getPitch() {
        return pitch;
    }
}
