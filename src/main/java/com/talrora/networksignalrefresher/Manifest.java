package com.talrora.networksignalrefresher;

public final class Manifest {
    /**
     * The permission name is the application id plus a fixed suffix.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.talrora.networksignalrefresher.permission.C2D_MESSAGE";
    }
}
