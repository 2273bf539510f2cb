// Stand-in for the phone's picture-editing engine: only the members the editor calls, plus the host's
// getPreviewPixels. Real work with java.awt / javax.imageio, files through MicroEmulator's FileConnection.
// Asynchronous calls run in order on one worker thread, which waits ~50 ms before each answer.
package com.motorola.media.editor;

import java.awt.*;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.*;
import javax.imageio.event.IIOWriteProgressListener;
import javax.imageio.stream.*;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class ImageEditor {
    private static final int OP = 0, SAVE = 1, CANCEL = 2, ERROR = 3, PROGRESS = 4;
    private static final int NONE = 0, ROTATE = 1, FLIP = 2, BRIGHT = 3, CONTRAST = 4, OTHER = 5;
    private static final int FREE = 40, MIN = 8;
    private static final int[][] RATIOS = {{0, 0}, {1, 1}, {4, 3}, {3, 4}, {16, 9}, {9, 16}};
    private static final Map<Integer, ImageEditor> EDITORS = new HashMap<>();
    private static int nextHandle = 1;

    // A text (s = text, a/b/c = r/g/b) or stamp (s = url, a/b = size) record at x/y: kept, never drawn.
    private static class Overlay {
        int id, a, b, c, x, y, scale = 100, angle;
        byte style;
        String s;
        boolean applied;
    }

    private final int handle;
    private final Vector<ImageProgressListener> listeners = new Vector<>();
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    // Guarded by this. Picture and pending state are written only by the worker (which may read them
    // without the lock); the crop area, focus, step and colour also by the synchronous calls.
    private BufferedImage committed, current;
    private final Stack<BufferedImage> undo = new Stack<>();
    private int pendKind = NONE, pendValue, pw = 176, ph = 179, bg, ratio = FREE, roiStep = 4, roiColor = 0xFFFFFF;
    private int nextOverlay = 1, focus, cancellable;
    private String pendUrl;
    private Rectangle roi;
    private final Vector<Overlay> overlays = new Vector<>();
    private int[] preview;
    private boolean cancelled;
    private volatile boolean marker;

    public ImageEditor() {
        synchronized (EDITORS) { handle = nextHandle++; EDITORS.put(handle, this); }
        Thread t = new Thread(() -> {
            while (true) {
                try { queue.take().run(); }
                catch (InterruptedException e) { return; }
                catch (Throwable e) { e.printStackTrace(); answer(ERROR, 0); }
            }
        }, "ImageEditor-" + handle);
        t.setDaemon(true);
        t.start();
    }

    public void addProgressListener(ImageProgressListener l) { if (l != null && !listeners.contains(l)) listeners.add(l); }

    public void removeProgressListener(ImageProgressListener l) { listeners.remove(l); }

    // On the worker only, never while holding the lock.
    private void answer(int kind, int arg) {
        try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        for (ImageProgressListener l : listeners.toArray(new ImageProgressListener[0])) {
            try {
                if (kind == OP) l.operationPerformed();
                else if (kind == SAVE) l.savePerformed();
                else if (kind == CANCEL) l.cancelPerformed();
                else if (kind == ERROR) l.errorHappened(arg);
                else l.progressUpdated(arg);
            } catch (RuntimeException e) { e.printStackTrace(); }
        }
    }

    // Queues a state change made under the lock, answered by operationPerformed.
    private void async(Runnable change) {
        queue.add(() -> {
            synchronized (this) { change.run(); preview = null; }
            answer(OP, 0);
        });
    }

    // Save/resize: cancel() marks the running or next one; the job checks between its steps and
    // returns its answer (-n = errorHappened(n)), given once the job is no longer counted.
    private void cancellable(Callable<Integer> job) {
        synchronized (this) { cancellable++; }
        queue.add(() -> {
            int a = ERROR;
            try { a = job.call(); }
            catch (Exception e) { e.printStackTrace(); }
            finally { synchronized (this) { if (--cancellable == 0) cancelled = false; } }
            answer(a < 0 ? ERROR : a, a < 0 ? -a : 0);
        });
    }

    private synchronized boolean isCancelled() { return cancelled; }

    private synchronized boolean takeCancel() { boolean c = cancelled; cancelled = false; return c; }

    public synchronized void cancel() throws MediaEditException {
        if (cancellable > 0) cancelled = true;
        else queue.add(() -> answer(CANCEL, 0));
    }

    public void setProgressMarker(boolean on) throws MediaEditException { marker = on; }

    // ---- files ----

    public int[] getImageResolution(String url) throws MediaEditException {
        byte[] b;
        try { b = readFile(url); } catch (Exception e) { return new int[3]; }
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(b))) {
            ImageReader r = ImageIO.getImageReaders(in).next();
            try { r.setInput(in); return new int[] {r.getWidth(0), r.getHeight(0), orientation(b) != 1 ? 1 : 0}; }
            finally { r.dispose(); }
        } catch (Exception e) { return new int[3]; }
    }

    public void openImage(String url, int w, int h, int r, int g, int b) throws MediaEditException {
        if (w <= 0 || h <= 0) throw new MediaEditException("bad preview size " + w + "x" + h);
        queue.add(() -> {
            BufferedImage img = null;
            try { img = rgb(ImageIO.read(new ByteArrayInputStream(readFile(url)))); } catch (Exception e) { /* missing, unreadable */ }
            synchronized (this) {
                clear();
                committed = current = img;
                pw = w; ph = h; bg = (r & 255) << 16 | (g & 255) << 8 | (b & 255);
            }
            answer(img == null ? ERROR : OP, 1);
        });
    }

    public void reencodeImage(String src, String dst, int quality) throws MediaEditException {
        queue.add(() -> {
            boolean ok = false;
            try {
                byte[] b = readFile(src);
                BufferedImage img = rgb(ImageIO.read(new ByteArrayInputStream(b)));
                int o = orientation(b);
                int[] rot = {0, 0, 0, 180, 0, 90, 90, 90, 270}, flp = {0, 0, 1, 0, 2, 1, 0, 2, 0};
                if (o >= 1 && o <= 8) img = flip(rotate(img, rot[o]), flp[o]);
                // The engine edits at most 640x480 pixels: a larger picture is halved until it fits.
                int w = img.getWidth(), h = img.getHeight();
                if (w * h > 640 * 480) {
                    do { w >>= 1; h >>= 1; } while (w * h > 640 * 480);
                    BufferedImage small = blank(w & ~3, h & ~3);
                    draw(small).drawImage(img, 0, 0, w & ~3, h & ~3, null);
                    img = small;
                }
                writeFile(dst, encode(img, format(dst), false));
                ok = true;
            } catch (Exception e) { /* answered below */ }
            answer(ok ? OP : ERROR, 4);
        });
    }

    public void saveImage(String url) throws MediaEditException {
        cancellable(() -> {
            BufferedImage img = current;
            if (takeCancel()) return CANCEL;
            try {
                if (img == null) throw new IOException("no picture");
                byte[] data = encode(img, format(url), true);
                if (takeCancel()) return CANCEL;
                writeFile(url, data);
            } catch (IOException | RuntimeException e) { return -2; }
            if (marker) answer(PROGRESS, 100);
            return SAVE;
        });
    }

    private static byte[] readFile(String url) throws IOException {
        FileConnection fc = (FileConnection) Connector.open(url, Connector.READ);
        try (DataInputStream in = fc.openDataInputStream()) {
            byte[] b = new byte[(int) fc.fileSize()];
            in.readFully(b);
            return b;
        } finally {
            fc.close();
        }
    }

    // Creates missing parent folders, then replaces the file's content.
    private static void writeFile(String url, byte[] data) throws IOException {
        int root = url.indexOf('/', "file:///".length());
        for (int i = url.indexOf('/', root + 1); i > 0; i = url.indexOf('/', i + 1)) {
            FileConnection d = (FileConnection) Connector.open(url.substring(0, i + 1), Connector.READ_WRITE);
            try { if (!d.exists()) d.mkdir(); } finally { d.close(); }
        }
        FileConnection fc = (FileConnection) Connector.open(url, Connector.READ_WRITE);
        try {
            if (fc.exists()) fc.truncate(0);
            else fc.create();
            try (OutputStream out = fc.openOutputStream()) { out.write(data); }
        } finally {
            fc.close();
        }
    }

    private static String format(String url) {
        String s = url.substring(url.lastIndexOf('.') + 1).toLowerCase();
        return s.equals("png") || s.equals("gif") || s.equals("bmp") ? s : "jpg";
    }

    // Encodes in memory. For a save: reports 10..90 as the writer gets on, stops on cancel.
    private byte[] encode(BufferedImage img, String fmt, boolean save) throws IOException {
        ImageWriter w = ImageIO.getImageWritersByFormatName(fmt).next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int[] next = {10};
        if (save) w.addIIOWriteProgressListener(new IIOWriteProgressListener() {
            public void imageProgress(ImageWriter src, float p) {
                for (; next[0] <= 90 && p >= next[0]; next[0] += 10) if (marker) answer(PROGRESS, next[0]);
                if (isCancelled()) src.abort();
            }
            public void imageStarted(ImageWriter src, int i) { }
            public void imageComplete(ImageWriter src) { }
            public void thumbnailStarted(ImageWriter src, int i, int t) { }
            public void thumbnailProgress(ImageWriter src, float p) { }
            public void thumbnailComplete(ImageWriter src) { }
            public void writeAborted(ImageWriter src) { }
        });
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) { w.setOutput(out); w.write(img); }
        finally { w.dispose(); }
        for (; save && next[0] <= 90 && !isCancelled(); next[0] += 10) if (marker) answer(PROGRESS, next[0]);
        return bytes.toByteArray();
    }

    // Orientation tag (0x0112) of IFD0 in a JPEG's APP1 "Exif" segment; 1 when there is none.
    private static int orientation(byte[] b) {
        try {
            if ((b[0] & 255) != 0xFF || (b[1] & 255) != 0xD8) return 1;
            for (int p = 2; (b[p] & 255) == 0xFF; p += 2 + u16(b, p + 2, true)) {
                int m = b[p + 1] & 255;
                if (m == 0xDA || m == 0xD9) break;
                if (m == 0xE1 && new String(b, p + 4, 6, "ISO-8859-1").equals("Exif\0\0")) {
                    int t = p + 10;
                    boolean be = b[t] == 'M';
                    int ifd = t + (be ? u16(b, t + 4, be) << 16 | u16(b, t + 6, be) : u16(b, t + 6, be) << 16 | u16(b, t + 4, be));
                    for (int i = 0, n = u16(b, ifd, be); i < n; i++) {
                        if (u16(b, ifd + 2 + 12 * i, be) == 0x0112) return u16(b, ifd + 10 + 12 * i, be);
                    }
                    return 1;
                }
            }
        } catch (Exception e) { /* truncated or odd file */ }
        return 1;
    }

    private static int u16(byte[] b, int p, boolean bigEndian) {
        int x = b[p] & 255, y = b[p + 1] & 255;
        return bigEndian ? x << 8 | y : y << 8 | x;
    }

    // ---- picture operations ----

    private static BufferedImage rgb(BufferedImage img) {
        if (img.getType() == BufferedImage.TYPE_INT_RGB) return img;
        BufferedImage out = blank(img.getWidth(), img.getHeight());
        draw(out).drawImage(img, 0, 0, Color.WHITE, null);
        return out;
    }

    private static BufferedImage rotate(BufferedImage img, int deg) {
        int q = (deg / 90 % 4 + 4) % 4, w = img.getWidth(), h = img.getHeight();
        if (q == 0) return img;
        BufferedImage out = blank(q == 2 ? w : h, q == 2 ? h : w);
        AffineTransform t = AffineTransform.getTranslateInstance(out.getWidth() / 2.0, out.getHeight() / 2.0);
        t.quadrantRotate(q);
        t.translate(-w / 2.0, -h / 2.0);
        draw(out).drawImage(img, t, null);
        return out;
    }

    private static BufferedImage flip(BufferedImage img, int mode) {
        if (mode == 0) return img;
        int w = img.getWidth(), h = img.getHeight();
        BufferedImage out = blank(w, h);
        draw(out).drawImage(img, mode == 1 ? w : 0, mode == 2 ? h : 0, mode == 1 ? 0 : w, mode == 2 ? 0 : h, 0, 0, w, h, null);
        return out;
    }

    private static int clamp(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }

    private static int scale(int v, int to, int from) { return (int) Math.round(v * (double) to / from); }

    private static BufferedImage blank(int w, int h) { return new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB); }

    private static Graphics2D draw(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        return g;
    }

    // The committed picture with one adjustment applied (sharpness, effect, border: not drawn).
    private static BufferedImage adjust(BufferedImage img, int kind, int v) {
        if (img == null || kind == NONE || kind == OTHER) return img;
        if (kind == ROTATE) return rotate(img, v);
        if (kind == FLIP) return flip(img, v);
        int c = clamp(v, -255, 255), w = img.getWidth(), h = img.getHeight();
        double f = 259.0 * (c + 255) / (255.0 * (259 - c));
        int[] lut = new int[256], px = img.getRGB(0, 0, w, h, null, 0, w);
        for (int i = 0; i < 256; i++) lut[i] = clamp(kind == BRIGHT ? i + c : (int) Math.round(f * (i - 128) + 128), 0, 255);
        for (int i = 0; i < px.length; i++) px[i] = lut[px[i] >> 16 & 255] << 16 | lut[px[i] >> 8 & 255] << 8 | lut[px[i] & 255];
        BufferedImage out = blank(w, h);
        out.setRGB(0, 0, w, h, px, 0, w);
        return out;
    }

    // Replaces the pending adjustment.
    private void pend(int kind, int v, String url) {
        queue.add(() -> {
            BufferedImage c = adjust(committed, kind, v);
            synchronized (this) { pendKind = kind; pendValue = v; pendUrl = url; current = c; preview = null; }
            answer(OP, 0);
        });
    }

    public void rotate(int deg) throws MediaEditException {
        if (deg % 90 != 0) throw new MediaEditException("angle not a multiple of 90: " + deg);
        pend(ROTATE, deg, null);
    }

    public void flip(int mode) throws MediaEditException {
        if (mode != 1 && mode != 2) throw new MediaEditException("bad flip mode " + mode);
        pend(FLIP, mode, null);
    }

    public void setBrightness(int v) throws MediaEditException { pend(BRIGHT, v, null); }

    public void setContrast(int v) throws MediaEditException { pend(CONTRAST, v, null); }

    public void setSharpness(int v) throws MediaEditException { pend(OTHER, v, null); }

    public void setEffect(int id) throws MediaEditException { pend(OTHER, id, null); }

    public void addOverlayBorder(String url) throws MediaEditException { pend(OTHER, 0, url); }

    private boolean pending() { return pendKind != NONE || overlays.stream().anyMatch(o -> !o.applied); }

    private void commit(BufferedImage img) {
        undo.push(committed);
        committed = current = img;
        pendKind = NONE; pendUrl = null; preview = null;
        for (Overlay o : overlays) o.applied = true;
    }

    private void clear() {
        committed = current = null; preview = null; roi = null; pendUrl = null;
        pendKind = NONE; ratio = FREE; focus = 0;
        undo.clear();
        overlays.clear();
    }

    public void onScreenApply() throws MediaEditException { async(() -> { if (committed != null && pending()) commit(current); }); }

    public void undo(boolean refresh) throws MediaEditException {
        async(() -> {
            if (pending()) {
                pendKind = NONE; pendUrl = null;
                overlays.removeIf(o -> !o.applied);
                if (find(focus) == null) focus = overlays.isEmpty() ? 0 : overlays.lastElement().id;
            } else if (!undo.isEmpty()) {
                committed = undo.pop();
            }
            current = committed;
        });
    }

    public void resize(int w, int h) throws MediaEditException {
        if (w <= 0 || h <= 0) throw new MediaEditException("bad size " + w + "x" + h);
        cancellable(() -> {
            BufferedImage src = current, out = blank(w, h);
            if (src == null) return OP;
            Graphics2D g = draw(out);
            for (int i = 0; i < 4; i++) {
                if (takeCancel()) return CANCEL;
                g.setClip(0, h * i / 4, w, h * (i + 1) / 4 - h * i / 4);
                g.drawImage(src, 0, 0, w, h, null);
                if (marker) answer(PROGRESS, 25 * (i + 1));
            }
            g.dispose();
            synchronized (this) { commit(out); }
            return OP;
        });
    }

    public void closeSession() throws MediaEditException { async(this::clear); }

    public void refresh() throws MediaEditException { async(() -> { }); }

    public void displayDone() throws MediaEditException { }

    public boolean[] getSupportedOperations(byte[] ops) throws MediaEditException {
        boolean[] r = new boolean[ops.length]; Arrays.fill(r, true); return r;
    }

    public int[] getSliderRange(int index) throws MediaEditException { return new int[] {-255, 255}; }

    private synchronized BufferedImage open() throws MediaEditException {
        if (current == null) throw new MediaEditException("no picture open");
        return current;
    }

    public int getWidth() throws MediaEditException { return open().getWidth(); }

    public int getHeight() throws MediaEditException { return open().getHeight(); }

    // ---- crop area, in preview pixels ----

    // Where the current picture shows in the preview: shrunk to fit (never enlarged), centred.
    private Rectangle shown() {
        if (current == null) return new Rectangle(0, 0, pw, ph);
        int w = current.getWidth(), h = current.getHeight();
        double k = Math.min(1.0, Math.min(pw / (double) w, ph / (double) h));
        int dw = Math.max(1, (int) Math.round(w * k)), dh = Math.max(1, (int) Math.round(h * k));
        return new Rectangle((pw - dw) / 2, (ph - dh) / 2, dw, dh);
    }

    // Sizes the area (a fixed ratio takes the height from the width), centres it on the old centre,
    // keeps it inside the shown picture.
    private void place(int w, int h) {
        Rectangle s = shown();
        if (ratio == FREE) {
            w = Math.max(1, Math.min(Math.max(w, MIN), s.width));
            h = Math.max(1, Math.min(Math.max(h, MIN), s.height));
        } else {
            int[] q = RATIOS[ratio - FREE];
            int max = Math.min(s.width, s.height * q[0] / q[1]), min = Math.max(MIN, (MIN * q[0] + q[1] - 1) / q[1]);
            w = Math.max(1, Math.min(Math.max(w, min), max));
            h = Math.max(1, w * q[1] / q[0]);
        }
        Rectangle c = roi != null ? roi : s;
        roi = new Rectangle(c.x + c.width / 2 - w / 2, c.y + c.height / 2 - h / 2, w, h);
        clampRoi();
    }

    private void clampRoi() {
        Rectangle s = shown();
        roi.width = Math.min(roi.width, s.width);
        roi.height = Math.min(roi.height, s.height);
        roi.x = clamp(roi.x, s.x, s.x + s.width - roi.width);
        roi.y = clamp(roi.y, s.y, s.y + s.height - roi.height);
        preview = null;
    }

    public synchronized void setROI(int w, int h) throws MediaEditException {
        roi = null; ratio = FREE;
        place(w, h);
    }

    public synchronized void setROIAspectRatio(int id) throws MediaEditException {
        if (id < FREE || id > FREE + 5) throw new MediaEditException("bad aspect ratio " + id);
        ratio = id;
        if (roi != null && id != FREE) place(Math.min(roi.width, roi.height * RATIOS[id - FREE][0] / RATIOS[id - FREE][1]), 0);
    }

    public synchronized void setROIStep(int px) throws MediaEditException { roiStep = Math.max(1, px); }

    public synchronized void setROIColor(int r, int g, int b) throws MediaEditException {
        roiColor = (r & 255) << 16 | (g & 255) << 8 | (b & 255); preview = null;
    }

    public synchronized void releaseROI() throws MediaEditException { roi = null; preview = null; }

    public void moveROI(int dir) throws MediaEditException {
        async(() -> {
            if (roi == null) return;
            roi.translate(dir == 59 ? -roiStep : dir == 60 ? roiStep : 0, dir == 57 ? -roiStep : dir == 58 ? roiStep : 0);
            clampRoi();
        });
    }

    public void resizeROI(int dir) throws MediaEditException {
        async(() -> {
            int d = roiStep;
            if (roi == null) return;
            if (ratio == FREE) place(roi.width + (dir == 60 ? d : dir == 59 ? -d : 0), roi.height + (dir == 57 ? d : dir == 58 ? -d : 0));
            else if (dir == 57 || dir == 58) place(roi.width + (dir == 57 ? d : -d), 0);
        });
    }

    public void rotateROI() throws MediaEditException {
        async(() -> {
            if (roi == null) return;
            if (ratio > 41) ratio ^= 1; // 4:3 <-> 3:4, 16:9 <-> 9:16
            place(roi.height, roi.width);
        });
    }

    public void crop() throws MediaEditException {
        async(() -> {
            if (current != null && roi != null) {
                Rectangle s = shown(), a = roi.intersection(s);
                int w = current.getWidth(), h = current.getHeight();
                int cw = clamp(scale(a.width, w, s.width), 1, w), x0 = clamp(scale(a.x - s.x, w, s.width), 0, w - cw);
                int ch = clamp(scale(a.height, h, s.height), 1, h), y0 = clamp(scale(a.y - s.y, h, s.height), 0, h - ch);
                BufferedImage out = blank(cw, ch);
                draw(out).drawImage(current, -x0, -y0, null);
                commit(out);
            }
            roi = null;
        });
    }

    // ---- overlays ----

    private Overlay find(int id) { return overlays.stream().filter(o -> o.id == id).findFirst().orElse(null); }

    // The id is given and focused at once; the record is added on the worker.
    private synchronized int addOverlay(String s, int a, int b, int c, byte style) {
        Overlay o = new Overlay();
        o.id = focus = nextOverlay++;
        o.s = s; o.a = a; o.b = b; o.c = c; o.style = style;
        async(() -> overlays.add(o));
        return o.id;
    }

    public int addOverlayText(String text, int r, int g, int b, byte style) throws MediaEditException { return addOverlay(text, r, g, b, style); }

    public int addOverlayImage(String url, int w, int h) throws MediaEditException { return addOverlay(url, w, h, 0, (byte) 0); }

    // Changes the focused record, if any, on the worker.
    private void withFocus(java.util.function.Consumer<Overlay> change) {
        async(() -> {
            Overlay o = find(focus);
            if (o != null) change.accept(o);
        });
    }

    public void changeFocusOverlayText(String text, int r, int g, int b, byte style) throws MediaEditException {
        withFocus(o -> { o.s = text; o.a = r; o.b = g; o.c = b; o.style = style; });
    }

    public synchronized void setFocusOverlay(int id) throws MediaEditException { focus = id; }

    public void moveFocusOverlay(int dir) throws MediaEditException {
        withFocus(o -> { o.x += dir == 59 ? -roiStep : dir == 60 ? roiStep : 0; o.y += dir == 57 ? -roiStep : dir == 58 ? roiStep : 0; });
    }

    public void resizeFocusOverlay(int dir) throws MediaEditException {
        withFocus(o -> o.scale = Math.max(10, o.scale + (dir == 57 || dir == 60 ? 10 : -10)));
    }

    public void rotateFocusOverlay(int dir) throws MediaEditException {
        withFocus(o -> o.angle = ((o.angle + (dir == 59 ? -15 : dir == 60 ? 15 : 0)) % 360 + 360) % 360);
    }

    // The overlay that followed the removed one takes the focus, or the new last one.
    public void removeFocusOverlay() throws MediaEditException {
        async(() -> {
            int i = overlays.indexOf(find(focus));
            if (i >= 0) overlays.remove(i);
            if (i < 0 || i >= overlays.size()) i = overlays.size() - 1;
            focus = i < 0 ? 0 : overlays.get(i).id;
        });
    }

    // ---- preview ----

    public int getPreviewBuffer() { return handle; }

    public static int[] getPreviewPixels(int handle) {
        ImageEditor e;
        synchronized (EDITORS) { e = EDITORS.get(handle); }
        return e == null ? null : e.preview();
    }

    private synchronized int[] preview() {
        if (current == null) return null;
        if (preview == null) {
            BufferedImage p = blank(pw, ph);
            Graphics2D g = draw(p);
            g.setColor(new Color(bg));
            g.fillRect(0, 0, pw, ph);
            Rectangle s = shown();
            g.drawImage(current, s.x, s.y, s.width, s.height, null);
            g.setColor(new Color(roiColor));
            if (roi != null) g.drawRect(roi.x, roi.y, roi.width - 1, roi.height - 1);
            g.dispose();
            preview = p.getRGB(0, 0, pw, ph, null, 0, pw);
        }
        return preview;
    }
}
