package com.pelmetra.HwDecode;

/** Hardware (MediaCodec) decoder; the live view only declares a field of this type. */
public class DecoderMediaCodec {
}
