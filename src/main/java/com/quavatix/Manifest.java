package com.quavatix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quavatix.QuavaTix.permission.C2D_MESSAGE";
    }
}
