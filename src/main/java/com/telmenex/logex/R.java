package com.telmenex.logex;

public final class R {
}
