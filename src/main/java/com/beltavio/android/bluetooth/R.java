package com.beltavio.android.bluetooth;

public final class R {}
