package com.dorleren.baseandroiddevlibrary.security.message;

public final class SignTextBuilder$$ExternalSyntheticBackportWithForwarding0 {
}
