/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: the files it serves for image, audio, video and web-page URLs —
 * plain generated PNGs (one solid colour taken from the URL), a short WAV tone, a minimal MP4
 * header and a small HTML page. Nothing is fetched or drawn from elsewhere.
 */
package com.elnovia.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Media {

    private Media() {
    }

    /** A solid-colour PNG of the given size; the colour comes from the seed text. */
    public static byte[] png(String seed, int w, int h) {
        w = Math.max(1, Math.min(w, 1024));
        h = Math.max(1, Math.min(h, 1024));
        int hash = seed == null ? 0 : seed.hashCode();
        // Mid-range colours, so text drawn over them by the app stays readable.
        int r = 64 + (hash & 0x7f);
        int g = 64 + ((hash >> 8) & 0x7f);
        int b = 64 + ((hash >> 16) & 0x7f);
        byte[] raw = new byte[h * (1 + w * 3)];
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                raw[p++] = (byte) r;
                raw[p++] = (byte) g;
                raw[p++] = (byte) b;
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.writeByte(8);  // bit depth
            d.writeByte(2);  // colour type RGB
            d.writeByte(0);
            d.writeByte(0);
            d.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            Deflater def = new Deflater();
            def.setInput(raw);
            def.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!def.finished()) {
                int n = def.deflate(buf);
                z.write(buf, 0, n);
            }
            def.end();
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** One second of a quiet 8 kHz mono tone as a WAV file. */
    public static byte[] wav() {
        int rate = 8000;
        int n = rate;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write("RIFF".getBytes(StandardCharsets.ISO_8859_1));
            le32(out, 36 + n);
            out.write("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1));
            le32(out, 16);
            le16(out, 1);    // PCM
            le16(out, 1);    // mono
            le32(out, rate);
            le32(out, rate); // byte rate (8-bit mono)
            le16(out, 1);
            le16(out, 8);
            out.write("data".getBytes(StandardCharsets.ISO_8859_1));
            le32(out, n);
            for (int k = 0; k < n; k++) {
                out.write(128 + (int) (20 * Math.sin(2 * Math.PI * 440 * k / rate)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A minimal MP4 (an ftyp box and an empty free box): a file a video URL can answer with. */
    public static byte[] mp4() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            DataOutputStream d = new DataOutputStream(out);
            d.writeInt(24);
            d.write("ftypisom".getBytes(StandardCharsets.ISO_8859_1));
            d.writeInt(0x200);
            d.write("isommp41".getBytes(StandardCharsets.ISO_8859_1));
            d.writeInt(8);
            d.write("free".getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A small web page naming the address it stands for. */
    public static byte[] html(String title, String url) {
        String t = title.replace("<", "&lt;");
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head>"
                + "<body><h1>" + t + "</h1><p>" + url.replace("<", "&lt;") + "</p></body></html>";
        return page.getBytes(StandardCharsets.UTF_8);
    }

    private static void le32(ByteArrayOutputStream o, int v) {
        o.write(v & 0xff);
        o.write((v >> 8) & 0xff);
        o.write((v >> 16) & 0xff);
        o.write((v >> 24) & 0xff);
    }

    private static void le16(ByteArrayOutputStream o, int v) {
        o.write(v & 0xff);
        o.write((v >> 8) & 0xff);
    }
}
