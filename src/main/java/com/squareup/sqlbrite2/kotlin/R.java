package com.squareup.sqlbrite2.kotlin;

public final class R {}
