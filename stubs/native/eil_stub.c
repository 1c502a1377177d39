/*
 * Plain stand-in for the native libraries rtmp, eil_publisher and ztcodec2 (x264 and FAAC
 * encoders, RTMP publisher and player, FFmpeg MP4 muxer, audio wave optimiser, file pusher,
 * colour conversion). It is NOT those libraries: nothing goes over the network and nothing is
 * really compressed. It keeps the contracts the Java classes rely on:
 *  - the publisher accepts an rtmp:// address, holds packets in a queue until it is started and
 *    then counts every byte as sent, reporting "kbit/s|lost|lost%" about once a second;
 *  - the encoders hand back a prefix of the input bytes, sized by the bitrate, as the "encoded"
 *    frame: Annex-B H.264 NAL units (with a real SPS/PPS header) and ADTS-framed AAC;
 *  - the muxer writes the samples it gets into a real MP4 file (ftyp, mdat, moov).
 * The same object is linked as librtmp.so, libeil_publisher.so and libztcodec2.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define FN(cls, name) JNICALL Java_com_cydavex_eilpublisher_media_##cls##_##name
#define PIC(name) JNICALL Java_com_cydavex_eilpublisher_utils_PictureUtils_##name

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
#define LOCKED(expr) do { pthread_mutex_lock(&lock); ret = (expr); pthread_mutex_unlock(&lock); } while (0)

static int64_t now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (int64_t) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* Copies a Java string into buf; 0 when it is null or too long. */
static int get_str(JNIEnv *env, jstring s, char *buf, size_t cap) {
    if (s == NULL) return 0;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    int ok = c != NULL && strlen(c) < cap;
    if (ok) strcpy(buf, c);
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return ok;
}

/* rtmp://host[...] with a non-empty host */
static int valid_rtmp(const char *url) {
    return strncmp(url, "rtmp://", 7) == 0 && url[7] != '\0' && url[7] != '/' && url[7] != ':';
}

/* Length of a byte array argument, or -1 when len is not within it. */
static int check_len(JNIEnv *env, jbyteArray a, jint len) {
    return (a == NULL || len <= 0 || len > (*env)->GetArrayLength(env, a)) ? -1 : len;
}

/* ---------------------------------------------------------------- RTMP publisher */

static struct {
    int inited, started, rate_adjust;
    char url[2048];
    int64_t bytes_sent, window_start, window_bytes, queued_bytes;
    int queued[2], kbps;
} pub;

/* Counts a packet: queued before start, sent after. Returns 1 when a net report is due. */
static int pub_packet(int video, jint len) {
    if (!pub.started) {
        pub.queued[video]++;
        pub.queued_bytes += len;
        return 0;
    }
    pub.bytes_sent += len;
    pub.window_bytes += len;
    int64_t now = now_ms();
    if (now - pub.window_start < 1000) return 0;
    pub.kbps = (int) (pub.window_bytes * 8 / (now - pub.window_start));
    pub.window_start = now;
    pub.window_bytes = 0;
    return 1;
}

static void pub_report(JNIEnv *env, jclass cls, int kbps) {
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "netStateCallback", "(Ljava/lang/String;)V");
    char info[64];
    snprintf(info, sizeof info, "%d|0|0.0", kbps);
    jstring s = (*env)->NewStringUTF(env, info);
    if (m != NULL && s != NULL) (*env)->CallStaticVoidMethod(env, cls, m, s);
}

JNIEXPORT jint FN(MediaRtmpPublisher, nativeInit)(JNIEnv *env, jclass cls, jstring url, jint fps,
        jint width, jint height, jint bitrate, jint rate, jint channels) {
    char buf[sizeof pub.url];
    if (!get_str(env, url, buf, sizeof buf) || !valid_rtmp(buf)) return -1;
    pthread_mutex_lock(&lock);
    memset(&pub, 0, sizeof pub);
    strcpy(pub.url, buf);
    pub.inited = 1;
    pthread_mutex_unlock(&lock);
    return 0;
}

static jint pub_config(JNIEnv *env, jbyteArray data, jint len) {
    int ret;
    if (check_len(env, data, len) < 0) return -1;
    LOCKED(pub.inited ? (pub.bytes_sent += len, 0) : -1);
    return ret;
}

JNIEXPORT jint FN(MediaRtmpPublisher, nativeAddVideoConfigData)(JNIEnv *env, jclass cls, jbyteArray data,
        jint len, jlong ts, jint tag) {
    return pub_config(env, data, len);
}

JNIEXPORT jint FN(MediaRtmpPublisher, nativeAddAudioConfigData)(JNIEnv *env, jclass cls, jbyteArray data,
        jint len, jlong ts, jint tag) {
    return pub_config(env, data, len);
}

static jint pub_raw(JNIEnv *env, jclass cls, int video, jbyteArray data, jint len) {
    int ret, report = 0, kbps = 0;
    if (check_len(env, data, len) < 0) return -1;
    pthread_mutex_lock(&lock);
    ret = pub.inited ? 0 : -1;
    if (ret == 0 && pub_packet(video, len)) {
        report = 1;
        kbps = pub.kbps;
    }
    pthread_mutex_unlock(&lock);
    if (report) pub_report(env, cls, kbps);
    return ret;
}

JNIEXPORT jint FN(MediaRtmpPublisher, nativeAddVideoRawData)(JNIEnv *env, jclass cls, jbyteArray data,
        jint len, jlong ts, jint tag, jlong abs, jint frametag) {
    return pub_raw(env, cls, 1, data, len);
}

JNIEXPORT jint FN(MediaRtmpPublisher, nativeAddAudioRawData)(JNIEnv *env, jclass cls, jbyteArray data,
        jint len, jlong ts, jint tag, jlong abs, jint frametag) {
    return pub_raw(env, cls, 0, data, len);
}

/* Starting sends what waited in the queues. */
static int pub_start(void) {
    if (!pub.inited) return -1;
    pub.started = 1;
    pub.bytes_sent += pub.queued_bytes;
    pub.queued_bytes = 0;
    pub.queued[0] = pub.queued[1] = 0;
    pub.window_start = now_ms();
    pub.window_bytes = 0;
    return 0;
}

JNIEXPORT jint FN(MediaRtmpPublisher, nativeStart)(JNIEnv *env, jclass cls) {
    int ret;
    LOCKED(pub_start());
    return ret;
}

JNIEXPORT jint FN(MediaRtmpPublisher, nativeStop)(JNIEnv *env, jclass cls) {
    int ret;
    LOCKED(pub.inited ? (memset(&pub, 0, sizeof pub), 0) : -1);
    return ret;
}

JNIEXPORT jint FN(MediaRtmpPublisher, nativeSetRateAdjustState)(JNIEnv *env, jclass cls, jint state) {
    pthread_mutex_lock(&lock);
    pub.rate_adjust = state != 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint FN(MediaRtmpPublisher, nativeGetUploadRate)(JNIEnv *env, jclass cls) {
    int ret;
    LOCKED(pub.started ? pub.kbps : 0);
    return ret;
}

JNIEXPORT jint FN(MediaRtmpPublisher, nativeGetVQueueUsedCount)(JNIEnv *env, jclass cls) {
    int ret;
    LOCKED(pub.queued[1]);
    return ret;
}

JNIEXPORT jint FN(MediaRtmpPublisher, nativeGetAQueueUsedCount)(JNIEnv *env, jclass cls) {
    int ret;
    LOCKED(pub.queued[0]);
    return ret;
}

/* ---------------------------------------------------------------- RTMP player and file pusher */

static struct { int playing; } player;
static struct { int inited, pushing; } pusher;

/* A stream address: a scheme, "://" and something after it. */
static int valid_stream(const char *url) {
    const char *p = strstr(url, "://");
    return p != NULL && p != url && p[3] != '\0';
}

JNIEXPORT jint FN(MediaRtmpPlayer, nativeStart)(JNIEnv *env, jclass cls, jstring url) {
    char buf[2048];
    if (!get_str(env, url, buf, sizeof buf) || !valid_stream(buf)) return -1;
    pthread_mutex_lock(&lock);
    player.playing = 1;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint FN(MediaRtmpPlayer, nativeStop)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    player.playing = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint FN(MediaRtmpPlayer, nativeUpdateUrl)(JNIEnv *env, jclass cls, jstring url) {
    char buf[2048];
    int ret;
    if (!get_str(env, url, buf, sizeof buf) || !valid_stream(buf)) return -1;
    LOCKED(player.playing ? 0 : -1);
    return ret;
}

JNIEXPORT jint FN(MediaFilePusher, nativeInit)(JNIEnv *env, jclass cls, jstring url, jstring path) {
    char u[2048], p[4096];
    if (!get_str(env, url, u, sizeof u) || !valid_rtmp(u) || !get_str(env, path, p, sizeof p)) return -1;
    FILE *f = fopen(p, "rb");
    if (f == NULL) return -1;
    fclose(f);
    pthread_mutex_lock(&lock);
    pusher.inited = 1;
    pusher.pushing = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint FN(MediaFilePusher, nativeStart)(JNIEnv *env, jclass cls) {
    int ret;
    LOCKED(pusher.inited ? (pusher.pushing = 1, 0) : -1);
    return ret;
}

JNIEXPORT jint FN(MediaFilePusher, nativeStop)(JNIEnv *env, jclass cls) {
    int ret;
    LOCKED(pusher.pushing ? (pusher.pushing = 0, 0) : -1);
    return ret;
}

/* ---------------------------------------------------------------- BufferUnit access */

typedef struct { jfieldID data, length, pts, dts, flags; } BufferUnitFields;

static int bu_fields(JNIEnv *env, jobject bu, BufferUnitFields *f) {
    if (bu == NULL) return 0;
    jclass c = (*env)->GetObjectClass(env, bu);
    f->data = (*env)->GetFieldID(env, c, "data", "[B");
    f->length = (*env)->GetFieldID(env, c, "length", "I");
    f->pts = (*env)->GetFieldID(env, c, "pts", "J");
    f->dts = (*env)->GetFieldID(env, c, "dts", "J");
    f->flags = (*env)->GetFieldID(env, c, "flags", "I");
    return f->data && f->length && f->pts && f->dts && f->flags;
}

/* Copies up to cap valid input bytes; returns how many were valid (-1 when none). */
static int bu_read(JNIEnv *env, jobject bu, uint8_t *dst, int cap, int *copied, int64_t *pts) {
    BufferUnitFields f;
    if (!bu_fields(env, bu, &f)) return -1;
    jbyteArray data = (*env)->GetObjectField(env, bu, f.data);
    int len = check_len(env, data, (*env)->GetIntField(env, bu, f.length));
    if (len < 0) return -1;
    *copied = len < cap ? len : cap;
    (*env)->GetByteArrayRegion(env, data, 0, *copied, (jbyte *) dst);
    *pts = (*env)->GetLongField(env, bu, f.pts);
    return len;
}

/* Stores an output sample into the unit's own array; -1 when it does not fit. */
static int bu_write(JNIEnv *env, jobject bu, const uint8_t *src, int n, int64_t pts, int flags) {
    BufferUnitFields f;
    if (!bu_fields(env, bu, &f)) return -1;
    jbyteArray data = (*env)->GetObjectField(env, bu, f.data);
    if (data == NULL || (*env)->GetArrayLength(env, data) < n) return -1;
    (*env)->SetByteArrayRegion(env, data, 0, n, (const jbyte *) src);
    (*env)->SetIntField(env, bu, f.length, n);
    (*env)->SetLongField(env, bu, f.pts, pts);
    (*env)->SetLongField(env, bu, f.dts, pts);
    (*env)->SetIntField(env, bu, f.flags, flags);
    return n;
}

/* ---------------------------------------------------------------- H.264 ("x264") */

typedef struct { uint8_t *p; int bits, cap; } Bits;

static void put_bit(Bits *b, int bit) {
    if (b->bits / 8 >= b->cap) return;
    if (bit) b->p[b->bits / 8] |= 0x80 >> (b->bits % 8);
    b->bits++;
}

static void put_bits(Bits *b, uint32_t v, int n) { while (n--) put_bit(b, (v >> n) & 1); }

static void put_ue(Bits *b, uint32_t v) {
    int n = 0;
    while ((v + 1) >> (n + 1)) n++;
    put_bits(b, 0, n);
    put_bits(b, v + 1, n + 1);
}

static int put_trailing(Bits *b) {
    put_bit(b, 1);
    while (b->bits % 8) put_bit(b, 0);
    return b->bits / 8;
}

/* Start code, NAL header and the payload with emulation prevention bytes; returns bytes written. */
static int put_nal(uint8_t *dst, int cap, int header, const uint8_t *src, int n) {
    int o = 0, zeros = 0;
    if (cap < 5) return 0;
    dst[o++] = 0; dst[o++] = 0; dst[o++] = 0; dst[o++] = 1; dst[o++] = (uint8_t) header;
    for (int i = 0; i < n && o < cap; i++) {
        if (zeros >= 2 && src[i] <= 3) {
            dst[o++] = 3;
            zeros = 0;
            if (o >= cap) break;
        }
        dst[o++] = src[i];
        zeros = src[i] == 0 ? zeros + 1 : 0;
    }
    return o;
}

static struct {
    int inited, started, width, height, kbps, keyint, frames, force_key, pending, pending_len;
    int64_t pending_pts, last_pts;
    uint8_t *pending_data;
} x264;

/* Baseline SPS (with cropping for sizes that are not whole macroblocks) and PPS, Annex-B. */
static int x264_header(uint8_t *out, int cap) {
    uint8_t sps[32] = {66, 0xC0, 0}, pps[16] = {0};
    int mbw = (x264.width + 15) / 16, mbh = (x264.height + 15) / 16;
    int cropr = (mbw * 16 - x264.width) / 2, cropb = (mbh * 16 - x264.height) / 2;
    sps[2] = x264.width * x264.height > 1280 * 720 ? 40 : 31;
    Bits b = {sps + 3, 0, sizeof sps - 3};
    put_ue(&b, 0);              /* seq_parameter_set_id */
    put_ue(&b, 0);              /* log2_max_frame_num_minus4 */
    put_ue(&b, 2);              /* pic_order_cnt_type */
    put_ue(&b, 1);              /* max_num_ref_frames */
    put_bit(&b, 0);             /* gaps_in_frame_num_value_allowed_flag */
    put_ue(&b, mbw - 1);
    put_ue(&b, mbh - 1);
    put_bit(&b, 1);             /* frame_mbs_only_flag */
    put_bit(&b, 1);             /* direct_8x8_inference_flag */
    put_bit(&b, cropr || cropb);
    if (cropr || cropb) {
        put_ue(&b, 0); put_ue(&b, cropr); put_ue(&b, 0); put_ue(&b, cropb);
    }
    put_bit(&b, 0);             /* vui_parameters_present_flag */
    int sps_n = 3 + put_trailing(&b);
    Bits p = {pps, 0, sizeof pps};
    put_ue(&p, 0); put_ue(&p, 0);   /* pps id, sps id */
    put_bits(&p, 0, 2);             /* CAVLC, bottom_field_pic_order_in_frame_present_flag */
    put_ue(&p, 0); put_ue(&p, 0); put_ue(&p, 0);  /* slice groups, ref idx l0/l1 */
    put_bits(&p, 0, 3);             /* weighted_pred_flag, weighted_bipred_idc */
    put_ue(&p, 0); put_ue(&p, 0); put_ue(&p, 0);  /* se(0) qp, qs, chroma offset */
    put_bits(&p, 4, 3);             /* deblocking control present, no constrained intra, no redundant */
    int pps_n = put_trailing(&p);
    int n = put_nal(out, cap, 0x67, sps, sps_n);
    return n + put_nal(out + n, cap - n, 0x68, pps, pps_n);
}

JNIEXPORT jint FN(MediaVideoEncoderX264, nativeInit)(JNIEnv *env, jclass cls, jint width, jint height,
        jint kbps, jint keyint, jint cpus) {
    if (width <= 0 || height <= 0 || width > 4096 || height > 4096 || kbps <= 0) return -1;
    pthread_mutex_lock(&lock);
    free(x264.pending_data);
    memset(&x264, 0, sizeof x264);
    x264.width = width;
    x264.height = height;
    x264.kbps = kbps;
    x264.keyint = keyint > 0 ? keyint : 60;
    x264.pending_data = malloc((size_t) width * height * 3 / 2);
    x264.inited = x264.pending_data != NULL;
    pthread_mutex_unlock(&lock);
    return x264.inited ? 0 : -1;
}

JNIEXPORT jint FN(MediaVideoEncoderX264, nativeStart)(JNIEnv *env, jclass cls) {
    int ret;
    LOCKED(x264.inited ? (x264.started = 1, x264.frames = 0, x264.force_key = 1, x264.pending = 0, 0) : -1);
    return ret;
}

JNIEXPORT jint FN(MediaVideoEncoderX264, nativeStop)(JNIEnv *env, jclass cls) {
    int ret;
    LOCKED(x264.inited ? (x264.started = 0, x264.pending = 0, 0) : -1);
    return ret;
}

JNIEXPORT jint FN(MediaVideoEncoderX264, nativeUninit)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    free(x264.pending_data);
    memset(&x264, 0, sizeof x264);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint FN(MediaVideoEncoderX264, nativeGetHeadData)(JNIEnv *env, jclass cls, jbyteArray out, jint max) {
    uint8_t head[64];
    int n;
    pthread_mutex_lock(&lock);
    n = x264.inited ? x264_header(head, sizeof head) : -1;
    pthread_mutex_unlock(&lock);
    if (n < 0 || out == NULL || n > max || n > (*env)->GetArrayLength(env, out)) return -1;
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) head);
    return n;
}

/* Keeps the start of the frame: as many bytes as the bitrate allows for the time since the last one. */
JNIEXPORT jint FN(MediaVideoEncoderX264, nativeSetInput)(JNIEnv *env, jclass cls, jobject bu) {
    int ret, copied;
    int64_t pts;
    pthread_mutex_lock(&lock);
    if (!x264.started) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    ret = bu_read(env, bu, x264.pending_data, x264.width * x264.height * 3 / 2, &copied, &pts);
    if (ret > 0) {
        int64_t delta = x264.frames == 0 ? 50 : pts - x264.last_pts;
        delta = delta < 10 ? 10 : delta > 200 ? 200 : delta;
        int budget = (int) (x264.kbps * delta / 8);
        x264.pending_len = copied < budget ? copied : budget < 32 ? 32 : budget;
        if (x264.pending_len > copied) x264.pending_len = copied;
        x264.pending_pts = x264.last_pts = pts;
        x264.pending = 1;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint FN(MediaVideoEncoderX264, nativeGetOutput)(JNIEnv *env, jclass cls, jobject bu) {
    int ret = 0;
    pthread_mutex_lock(&lock);
    if (x264.started && x264.pending) {
        int key = x264.force_key || x264.frames % x264.keyint == 0;
        int cap = x264.pending_len * 3 / 2 + 8;
        uint8_t *out = malloc(cap);
        if (out != NULL) {
            int n = put_nal(out, cap - 1, key ? 0x65 : 0x41, x264.pending_data, x264.pending_len);
            out[n++] = 0x80;  /* rbsp stop bit */
            ret = bu_write(env, bu, out, n, x264.pending_pts, key ? 1 : 0);
            free(out);
        }
        if (ret > 0) {
            x264.pending = 0;
            x264.force_key = 0;
            x264.frames++;
        }
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint FN(MediaVideoEncoderX264, nativeRequestSyncFrame)(JNIEnv *env, jclass cls) {
    int ret;
    LOCKED(x264.inited ? (x264.force_key = 1, 0) : -1);
    return ret;
}

JNIEXPORT jint FN(MediaVideoEncoderX264, nativeRequestChangeBr)(JNIEnv *env, jclass cls, jint kbps) {
    int ret;
    LOCKED(x264.inited && kbps > 0 ? (x264.kbps = kbps, 0) : -1);
    return ret;
}

/* ---------------------------------------------------------------- AAC ("faac") */

static const int aac_rates[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

static int aac_rate_index(int rate) {
    for (int i = 0; i < 13; i++) if (aac_rates[i] == rate) return i;
    return -1;
}

static struct {
    int inited, started, rate, channels, bitrate, pending, pending_len;
    uint8_t pending_data[8192];
} faac;

JNIEXPORT jint FN(MediaAudioEncoderFaac, nativeInit)(JNIEnv *env, jobject self, jint rate, jint channels,
        jint bitrate, jint bits) {
    if (aac_rate_index(rate) < 0 || channels < 1 || channels > 7 || bitrate <= 0 || bits != 16) return -1;
    pthread_mutex_lock(&lock);
    memset(&faac, 0, sizeof faac);
    faac.rate = rate;
    faac.channels = channels;
    faac.bitrate = bitrate;
    faac.inited = 1;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint FN(MediaAudioEncoderFaac, nativeStart)(JNIEnv *env, jobject self) {
    int ret;
    LOCKED(faac.inited ? (faac.started = 1, faac.pending = 0, 0) : -1);
    return ret;
}

JNIEXPORT jint FN(MediaAudioEncoderFaac, nativeStop)(JNIEnv *env, jobject self) {
    int ret;
    LOCKED(faac.inited ? (faac.started = 0, faac.pending = 0, 0) : -1);
    return ret;
}

JNIEXPORT jint FN(MediaAudioEncoderFaac, nativeUninit)(JNIEnv *env, jobject self) {
    int ret;
    LOCKED((memset(&faac, 0, sizeof faac), 0));
    return ret;
}

/* Keeps as many PCM bytes as the bitrate allows for the frame's duration. */
JNIEXPORT jint FN(MediaAudioEncoderFaac, nativeSetInput)(JNIEnv *env, jobject self, jobject bu) {
    int ret, copied;
    int64_t pts;
    pthread_mutex_lock(&lock);
    if (!faac.started) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    ret = bu_read(env, bu, faac.pending_data, sizeof faac.pending_data, &copied, &pts);
    if (ret > 0) {
        int64_t samples = ret / (2 * faac.channels);
        int budget = (int) ((int64_t) faac.bitrate / 8 * samples / faac.rate);
        faac.pending_len = copied < budget ? copied : budget < 16 ? 16 : budget;
        if (faac.pending_len > copied) faac.pending_len = copied;
        faac.pending = 1;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

/* One ADTS frame (7-byte header, AAC LC, no CRC) around the kept bytes; 0 when none waits. */
JNIEXPORT jint FN(MediaAudioEncoderFaac, nativeGetOutput)(JNIEnv *env, jobject self, jobject bu) {
    int ret = 0;
    pthread_mutex_lock(&lock);
    if (faac.started && faac.pending) {
        uint8_t out[7 + sizeof faac.pending_data];
        int n = 7 + faac.pending_len, idx = aac_rate_index(faac.rate);
        out[0] = 0xFF;
        out[1] = 0xF1;
        out[2] = (uint8_t) ((1 << 6) | (idx << 2) | (faac.channels >> 2));
        out[3] = (uint8_t) (((faac.channels & 3) << 6) | (n >> 11));
        out[4] = (uint8_t) (n >> 3);
        out[5] = (uint8_t) (((n & 7) << 5) | 0x1F);
        out[6] = 0xFC;
        memcpy(out + 7, faac.pending_data, faac.pending_len);
        ret = bu_write(env, bu, out, n, 0, 1);
        if (ret > 0) faac.pending = 0;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

/* ---------------------------------------------------------------- MP4 muxer ("FFmpeg") */

typedef struct { uint8_t *p; size_t n, cap; } Buf;

static void put(Buf *b, const void *d, size_t n) {
    if (b->n + n > b->cap) {
        size_t cap = (b->n + n) * 2 + 256;
        uint8_t *p = realloc(b->p, cap);
        if (p == NULL) return;
        b->p = p;
        b->cap = cap;
    }
    memcpy(b->p + b->n, d, n);
    b->n += n;
}

static void p8(Buf *b, unsigned v) { uint8_t c = (uint8_t) v; put(b, &c, 1); }
static void p16(Buf *b, unsigned v) { p8(b, v >> 8); p8(b, v); }
static void p32(Buf *b, uint32_t v) { p16(b, v >> 16); p16(b, v & 0xFFFF); }
static void p64(Buf *b, uint64_t v) { p32(b, (uint32_t) (v >> 32)); p32(b, (uint32_t) v); }
static void pzero(Buf *b, int n) { while (n--) p8(b, 0); }

static size_t box(Buf *b, const char *type) { size_t at = b->n; p32(b, 0); put(b, type, 4); return at; }
static size_t fullbox(Buf *b, const char *type, uint32_t flags) { size_t at = box(b, type); p32(b, flags); return at; }

static void end(Buf *b, size_t at) {
    uint32_t n = (uint32_t) (b->n - at);
    if (b->n < at + 4) return;
    b->p[at] = n >> 24; b->p[at + 1] = n >> 16; b->p[at + 2] = n >> 8; b->p[at + 3] = n;
}

static void matrix(Buf *b) {
    static const uint32_t m[9] = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
    for (int i = 0; i < 9; i++) p32(b, m[i]);
}

typedef struct {
    int set;
    uint32_t count, cap;
    uint32_t *size;
    uint64_t *offset;
    int64_t *dts;
    uint8_t *key;
} Track;

static struct {
    FILE *f;
    int started, width, height, rate, channels, sps_n, pps_n;
    uint64_t mdat_at, pos;
    uint8_t sps[256], pps[256], asc[2];
    Track track[2];   /* 0 audio, 1 video */
} mux;

static int track_add(Track *t, uint32_t size, uint64_t offset, int64_t dts, int key) {
    if (t->count == t->cap) {
        uint32_t cap = t->cap ? t->cap * 2 : 256;
        uint32_t *s = realloc(t->size, cap * sizeof *s);
        if (s) t->size = s;
        uint64_t *o = realloc(t->offset, cap * sizeof *o);
        if (o) t->offset = o;
        int64_t *d = realloc(t->dts, cap * sizeof *d);
        if (d) t->dts = d;
        uint8_t *k = realloc(t->key, cap);
        if (k) t->key = k;
        if (!s || !o || !d || !k) return -1;
        t->cap = cap;
    }
    if (t->count > 0 && dts < t->dts[t->count - 1]) dts = t->dts[t->count - 1];
    t->size[t->count] = size;
    t->offset[t->count] = offset;
    t->dts[t->count] = dts;
    t->key[t->count++] = (uint8_t) key;
    return 0;
}

/* Duration of sample i in ms; the last one repeats the one before (or the default). */
static uint32_t sample_delta(Track *t, uint32_t i, uint32_t fallback) {
    if (i + 1 < t->count) return (uint32_t) (t->dts[i + 1] - t->dts[i]);
    return i > 0 ? sample_delta(t, i - 1, fallback) : fallback;
}

static uint64_t track_duration(Track *t, uint32_t fallback) {
    uint64_t d = 0;
    for (uint32_t i = 0; i < t->count; i++) d += sample_delta(t, i, fallback);
    return d;
}

static void write_trak(Buf *b, int video) {
    Track *t = &mux.track[video];
    uint32_t fallback = video ? 40 : (uint32_t) (1024 * 1000 / (mux.rate > 0 ? mux.rate : 16000));
    uint64_t duration = track_duration(t, fallback);
    size_t trak = box(b, "trak");
    size_t tkhd = fullbox(b, "tkhd", 3);
    p32(b, 0); p32(b, 0); p32(b, video + 1); p32(b, 0); p32(b, (uint32_t) duration);
    pzero(b, 8); p16(b, 0); p16(b, 0); p16(b, video ? 0 : 0x100); p16(b, 0);
    matrix(b);
    p32(b, video ? (uint32_t) mux.width << 16 : 0); p32(b, video ? (uint32_t) mux.height << 16 : 0);
    end(b, tkhd);
    size_t mdia = box(b, "mdia");
    size_t mdhd = fullbox(b, "mdhd", 0);
    p32(b, 0); p32(b, 0); p32(b, 1000); p32(b, (uint32_t) duration); p16(b, 0x55C4); p16(b, 0);
    end(b, mdhd);
    size_t hdlr = fullbox(b, "hdlr", 0);
    p32(b, 0); put(b, video ? "vide" : "soun", 4); pzero(b, 12);
    put(b, video ? "VideoHandler" : "SoundHandler", 13);
    end(b, hdlr);
    size_t minf = box(b, "minf");
    if (video) {
        size_t vmhd = fullbox(b, "vmhd", 1);
        pzero(b, 8);
        end(b, vmhd);
    } else {
        size_t smhd = fullbox(b, "smhd", 0);
        pzero(b, 4);
        end(b, smhd);
    }
    size_t dinf = box(b, "dinf"), dref = fullbox(b, "dref", 0);
    p32(b, 1);
    end(b, fullbox(b, "url ", 1));
    end(b, dref);
    end(b, dinf);
    size_t stbl = box(b, "stbl"), stsd = fullbox(b, "stsd", 0);
    p32(b, 1);
    if (video) {
        size_t avc1 = box(b, "avc1");
        pzero(b, 6); p16(b, 1); pzero(b, 16); p16(b, mux.width); p16(b, mux.height);
        p32(b, 0x480000); p32(b, 0x480000); p32(b, 0); p16(b, 1); pzero(b, 32); p16(b, 0x18); p16(b, 0xFFFF);
        size_t avcc = box(b, "avcC");
        p8(b, 1); p8(b, mux.sps[1]); p8(b, mux.sps[2]); p8(b, mux.sps[3]); p8(b, 0xFF); p8(b, 0xE1);
        p16(b, mux.sps_n); put(b, mux.sps, mux.sps_n); p8(b, 1); p16(b, mux.pps_n); put(b, mux.pps, mux.pps_n);
        end(b, avcc);
        end(b, avc1);
    } else {
        size_t mp4a = box(b, "mp4a");
        pzero(b, 6); p16(b, 1); pzero(b, 8); p16(b, mux.channels); p16(b, 16); p32(b, 0);
        p32(b, (uint32_t) mux.rate << 16);
        size_t esds = fullbox(b, "esds", 0);
        p8(b, 0x03); p8(b, 25); p16(b, 1); p8(b, 0);
        p8(b, 0x04); p8(b, 17); p8(b, 0x40); p8(b, 0x15); pzero(b, 3); p32(b, 128000); p32(b, 128000);
        p8(b, 0x05); p8(b, 2); p8(b, mux.asc[0]); p8(b, mux.asc[1]);
        p8(b, 0x06); p8(b, 1); p8(b, 0x02);
        end(b, esds);
        end(b, mp4a);
    }
    end(b, stsd);
    size_t stts = fullbox(b, "stts", 0), count_at = b->n;
    uint32_t runs = 0;
    p32(b, 0);
    for (uint32_t i = 0; i < t->count;) {
        uint32_t d = sample_delta(t, i, fallback), n = 0;
        while (i < t->count && sample_delta(t, i, fallback) == d) i++, n++;
        p32(b, n); p32(b, d); runs++;
    }
    if (b->n >= count_at + 4) {
        b->p[count_at] = runs >> 24; b->p[count_at + 1] = runs >> 16; b->p[count_at + 2] = runs >> 8; b->p[count_at + 3] = runs;
    }
    end(b, stts);
    if (video) {
        size_t stss = fullbox(b, "stss", 0);
        uint32_t keys = 0;
        for (uint32_t i = 0; i < t->count; i++) keys += t->key[i];
        p32(b, keys);
        for (uint32_t i = 0; i < t->count; i++) if (t->key[i]) p32(b, i + 1);
        end(b, stss);
    }
    size_t stsc = fullbox(b, "stsc", 0);
    p32(b, 1); p32(b, 1); p32(b, 1); p32(b, 1);
    end(b, stsc);
    size_t stsz = fullbox(b, "stsz", 0);
    p32(b, 0); p32(b, t->count);
    for (uint32_t i = 0; i < t->count; i++) p32(b, t->size[i]);
    end(b, stsz);
    size_t co64 = fullbox(b, "co64", 0);
    p32(b, t->count);
    for (uint32_t i = 0; i < t->count; i++) p64(b, t->offset[i]);
    end(b, co64);
    end(b, stbl);
    end(b, minf);
    end(b, mdia);
    end(b, trak);
}

/* Writes moov, fixes the mdat size and closes the file. */
static int mux_finish(void) {
    if (mux.f == NULL) return -1;
    Buf b = {0};
    uint64_t duration = 0;
    for (int i = 0; i < 2; i++) {
        uint64_t d = mux.track[i].set ? track_duration(&mux.track[i], i ? 40 : 64) : 0;
        if (d > duration) duration = d;
    }
    size_t moov = box(&b, "moov"), mvhd = fullbox(&b, "mvhd", 0);
    p32(&b, 0); p32(&b, 0); p32(&b, 1000); p32(&b, (uint32_t) duration); p32(&b, 0x10000); p16(&b, 0x100);
    pzero(&b, 10); matrix(&b); pzero(&b, 24); p32(&b, 3);
    end(&b, mvhd);
    for (int i = 0; i < 2; i++) if (mux.track[i].set) write_trak(&b, i);
    end(&b, moov);
    int ok = b.p != NULL && fseek(mux.f, (long) mux.pos, SEEK_SET) == 0 && fwrite(b.p, 1, b.n, mux.f) == b.n;
    Buf size = {0};
    p64(&size, mux.pos - mux.mdat_at);
    ok = ok && size.p != NULL && fseek(mux.f, (long) (mux.mdat_at + 8), SEEK_SET) == 0
         && fwrite(size.p, 1, 8, mux.f) == 8;
    ok = (fclose(mux.f) == 0) && ok;
    free(b.p);
    free(size.p);
    for (int i = 0; i < 2; i++) {
        free(mux.track[i].size); free(mux.track[i].offset); free(mux.track[i].dts); free(mux.track[i].key);
    }
    memset(&mux, 0, sizeof mux);
    return ok ? 0 : -1;
}

JNIEXPORT jint FN(MediaFFmpegWriter, nativeInit)(JNIEnv *env, jclass cls, jstring file, jint format) {
    char path[4096];
    int ret = -1;
    if (!get_str(env, file, path, sizeof path) || format != 0) return -1;
    pthread_mutex_lock(&lock);
    mux_finish();
    mux.f = fopen(path, "wb+");
    if (mux.f != NULL) {
        Buf b = {0};
        size_t ftyp = box(&b, "ftyp");
        put(&b, "isom", 4); p32(&b, 0x200); put(&b, "isomiso2avc1mp41", 16);
        end(&b, ftyp);
        mux.mdat_at = b.n;
        p32(&b, 1); put(&b, "mdat", 4); p64(&b, 0);   /* 64-bit size, set when finished */
        mux.pos = b.n;
        ret = b.p != NULL && fwrite(b.p, 1, b.n, mux.f) == b.n ? 0 : -1;
        free(b.p);
        if (ret != 0) {
            fclose(mux.f);
            mux.f = NULL;
        }
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

/* AudioSpecificConfig for AAC LC, used when the caller's csd is empty. */
JNIEXPORT jint FN(MediaFFmpegWriter, nativeSetAudioTrack)(JNIEnv *env, jclass cls, jint channels, jint rate,
        jint bits, jbyteArray csd, jint csd_len) {
    int idx = aac_rate_index(rate), ret;
    uint8_t c[2] = {0, 0};
    if (idx < 0 || channels < 1 || channels > 7) return -1;
    if (check_len(env, csd, csd_len) >= 2) (*env)->GetByteArrayRegion(env, csd, 0, 2, (jbyte *) c);
    if (c[0] == 0 && c[1] == 0) {
        c[0] = (uint8_t) ((2 << 3) | (idx >> 1));
        c[1] = (uint8_t) (((idx & 1) << 7) | (channels << 3));
    }
    LOCKED(mux.f ? (mux.rate = rate, mux.channels = channels, mux.asc[0] = c[0], mux.asc[1] = c[1],
                    mux.track[0].set = 1, 0) : -1);
    return ret;
}

/* Next NAL unit after a 3- or 4-byte start code at or after *pos; returns its length or -1. */
static int next_nal(const uint8_t *d, int n, int *pos) {
    int i = *pos;
    while (i + 2 < n && !(d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1)) i++;
    if (i + 2 >= n) return -1;
    int start = i + 3, j = start;
    while (j + 2 < n && !(d[j] == 0 && d[j + 1] == 0 && (d[j + 2] == 1 || (d[j + 2] == 0 && j + 3 < n && d[j + 3] == 1)))) j++;
    if (j + 2 >= n) j = n;
    *pos = start;
    return j - start;
}

JNIEXPORT jint FN(MediaFFmpegWriter, nativeSetVideoTrack)(JNIEnv *env, jclass cls, jint width, jint height,
        jbyteArray head, jint head_len) {
    if (width <= 0 || height <= 0 || check_len(env, head, head_len) < 0) return -1;
    uint8_t *h = malloc(head_len);
    int ret = -1, pos = 0, n;
    if (h == NULL) return -1;
    (*env)->GetByteArrayRegion(env, head, 0, head_len, (jbyte *) h);
    pthread_mutex_lock(&lock);
    if (mux.f != NULL) {
        mux.sps_n = mux.pps_n = 0;
        while ((n = next_nal(h, head_len, &pos)) >= 0) {
            int type = h[pos] & 0x1F;
            if (type == 7 && n >= 4 && n <= (int) sizeof mux.sps) memcpy(mux.sps, h + pos, mux.sps_n = n);
            if (type == 8 && n >= 1 && n <= (int) sizeof mux.pps) memcpy(mux.pps, h + pos, mux.pps_n = n);
            pos += n;
        }
        if (mux.sps_n && mux.pps_n) {
            mux.width = width;
            mux.height = height;
            mux.track[1].set = 1;
            ret = 0;
        }
    }
    pthread_mutex_unlock(&lock);
    free(h);
    return ret;
}

JNIEXPORT jint FN(MediaFFmpegWriter, nativeStart)(JNIEnv *env, jclass cls) {
    int ret;
    LOCKED(mux.f && (mux.track[0].set || mux.track[1].set) ? (mux.started = 1, 0) : -1);
    return ret;
}

JNIEXPORT jint FN(MediaFFmpegWriter, nativeStop)(JNIEnv *env, jclass cls) {
    int ret;
    LOCKED(mux_finish());
    return ret;
}

/* Track 0 takes ADTS frames (the header is dropped), track 1 Annex-B H.264 (stored with 4-byte lengths). */
JNIEXPORT jint FN(MediaFFmpegWriter, nativeWriteSampleData)(JNIEnv *env, jclass cls, jint track,
        jbyteArray data, jint size, jlong pts, jlong dts, jint flags) {
    if ((track != 0 && track != 1) || check_len(env, data, size) < 0) return -1;
    uint8_t *d = malloc(size);
    int ret = -1;
    if (d == NULL) return -1;
    (*env)->GetByteArrayRegion(env, data, 0, size, (jbyte *) d);
    pthread_mutex_lock(&lock);
    if (mux.f != NULL && mux.started && mux.track[track].set) {
        Buf b = {0};
        if (track == 0) {
            int skip = size >= 7 && d[0] == 0xFF && (d[1] & 0xF0) == 0xF0 ? ((d[1] & 1) ? 7 : 9) : 0;
            if (size > skip) put(&b, d + skip, size - skip);
        } else {
            int pos = 0, n;
            while ((n = next_nal(d, size, &pos)) >= 0) {
                p32(&b, n);
                put(&b, d + pos, n);
                pos += n;
            }
            if (b.n == 0) {   /* no start code: one bare NAL unit */
                p32(&b, size);
                put(&b, d, size);
            }
        }
        if (b.p != NULL && fseek(mux.f, (long) mux.pos, SEEK_SET) == 0 && fwrite(b.p, 1, b.n, mux.f) == b.n
            && track_add(&mux.track[track], (uint32_t) b.n, mux.pos, track ? dts : pts,
                         track ? (flags & 1) : 1) == 0) {
            mux.pos += b.n;
            ret = 0;
        }
        free(b.p);
    }
    pthread_mutex_unlock(&lock);
    free(d);
    return ret;
}

/* ---------------------------------------------------------------- audio wave optimiser */

static struct { int inited, amplify, noise; } wave = {0, 1, 0};

/* The first block sets the noise floor (mean absolute level). */
JNIEXPORT jint FN(AudioOptimizeWave, nativeInit)(JNIEnv *env, jclass cls, jshortArray src, jint length) {
    if (src == NULL || length <= 0) return -1;
    int n = (*env)->GetArrayLength(env, src) < length ? (*env)->GetArrayLength(env, src) : length;
    jshort *s = (*env)->GetShortArrayElements(env, src, NULL);
    if (s == NULL) return -1;
    int64_t sum = 0;
    for (int i = 0; i < n; i++) sum += s[i] < 0 ? -s[i] : s[i];
    (*env)->ReleaseShortArrayElements(env, src, s, JNI_ABORT);
    pthread_mutex_lock(&lock);
    wave.noise = n > 0 ? (int) (sum / n) : 0;
    wave.inited = 1;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint FN(AudioOptimizeWave, nativeSetAmplify)(JNIEnv *env, jclass cls, jint amplify) {
    int ret;
    LOCKED(amplify > 0 ? (wave.amplify = amplify, 0) : -1);
    return ret;
}

JNIEXPORT jint FN(AudioOptimizeWave, nativeUninit)(JNIEnv *env, jclass cls) {
    int ret;
    LOCKED((wave.inited = 0, wave.noise = 0, 0));
    return ret;
}

/* Samples within twice the noise floor are cut to a quarter; all are then amplified and clipped. */
JNIEXPORT jint FN(AudioOptimizeWave, nativeOptimizeWave)(JNIEnv *env, jclass cls, jshortArray src,
        jshortArray dst, jint length) {
    if (src == NULL || dst == NULL || length <= 0) return -1;
    int n = length;
    if ((*env)->GetArrayLength(env, src) < n) n = (*env)->GetArrayLength(env, src);
    if ((*env)->GetArrayLength(env, dst) < n) n = (*env)->GetArrayLength(env, dst);
    pthread_mutex_lock(&lock);
    int gate = wave.inited ? wave.noise * 2 : 0, amplify = wave.amplify;
    pthread_mutex_unlock(&lock);
    jshort *s = (*env)->GetShortArrayElements(env, src, NULL);
    jshort *d = (*env)->GetShortArrayElements(env, dst, NULL);
    if (s != NULL && d != NULL) {
        for (int i = 0; i < n; i++) {
            int v = s[i];
            if ((v < 0 ? -v : v) <= gate) v /= 4;
            v *= amplify;
            d[i] = (jshort) (v > 32767 ? 32767 : v < -32768 ? -32768 : v);
        }
    }
    if (s) (*env)->ReleaseShortArrayElements(env, src, s, JNI_ABORT);
    if (d) (*env)->ReleaseShortArrayElements(env, dst, d, 0);
    return s != NULL && d != NULL ? n : -1;
}

/* ---------------------------------------------------------------- colour conversion */

JNIEXPORT jint PIC(nativeInit)(JNIEnv *env, jclass cls, jint threads) { return threads > 0 ? 0 : -1; }

JNIEXPORT jint PIC(nativeUninit)(JNIEnv *env, jclass cls) { return 0; }

/* Checks the arrays hold the source rows and the three destination planes. */
static int planes_fit(JNIEnv *env, jbyteArray src, jlong src_size, jbyteArray dst, jint dst_stride, jint w, jint h) {
    return src && dst && w > 0 && h > 0 && dst_stride >= w
           && (*env)->GetArrayLength(env, src) >= src_size
           && (*env)->GetArrayLength(env, dst) >= (jlong) dst_stride * h + (jlong) (dst_stride / 2) * (h / 2) * 2;
}

/* BT.601 video-range RGBA to I420; chroma is the mean of each 2x2 block. */
JNIEXPORT jint PIC(nativeRGBAToI420)(JNIEnv *env, jclass cls, jbyteArray src, jint stride, jbyteArray dst,
        jint dst_stride, jint w, jint h) {
    if (stride < w * 4 || !planes_fit(env, src, (jlong) stride * (h - 1) + w * 4, dst, dst_stride, w, h)) return -1;
    uint8_t *s = (*env)->GetPrimitiveArrayCritical(env, src, NULL);
    uint8_t *d = (*env)->GetPrimitiveArrayCritical(env, dst, NULL);
    if (s != NULL && d != NULL) {
        uint8_t *u = d + (size_t) dst_stride * h, *v = u + (size_t) (dst_stride / 2) * (h / 2);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                const uint8_t *p = s + (size_t) y * stride + x * 4;
                d[(size_t) y * dst_stride + x] = (uint8_t) (((66 * p[0] + 129 * p[1] + 25 * p[2] + 128) >> 8) + 16);
            }
        }
        for (int y = 0; y < h / 2; y++) {
            for (int x = 0; x < w / 2; x++) {
                int r = 0, g = 0, b = 0;
                for (int k = 0; k < 4; k++) {
                    const uint8_t *p = s + (size_t) (2 * y + k / 2) * stride + (2 * x + k % 2) * 4;
                    r += p[0]; g += p[1]; b += p[2];
                }
                r /= 4; g /= 4; b /= 4;
                u[(size_t) y * (dst_stride / 2) + x] = (uint8_t) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                v[(size_t) y * (dst_stride / 2) + x] = (uint8_t) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
    }
    if (d) (*env)->ReleasePrimitiveArrayCritical(env, dst, d, 0);
    if (s) (*env)->ReleasePrimitiveArrayCritical(env, src, s, JNI_ABORT);
    return s != NULL && d != NULL ? 0 : -1;
}

/* NV12 (Y plane, then interleaved U/V rows of the same stride) to I420. */
JNIEXPORT jint PIC(nativeNV12ToI420)(JNIEnv *env, jclass cls, jbyteArray src, jint stride, jbyteArray dst,
        jint dst_stride, jint w, jint h) {
    if (stride < w || !planes_fit(env, src, (jlong) stride * h + (jlong) stride * (h / 2 - 1) + w, dst, dst_stride, w, h))
        return -1;
    uint8_t *s = (*env)->GetPrimitiveArrayCritical(env, src, NULL);
    uint8_t *d = (*env)->GetPrimitiveArrayCritical(env, dst, NULL);
    if (s != NULL && d != NULL) {
        uint8_t *u = d + (size_t) dst_stride * h, *v = u + (size_t) (dst_stride / 2) * (h / 2);
        const uint8_t *uv = s + (size_t) stride * h;
        for (int y = 0; y < h; y++) memcpy(d + (size_t) y * dst_stride, s + (size_t) y * stride, w);
        for (int y = 0; y < h / 2; y++) {
            for (int x = 0; x < w / 2; x++) {
                u[(size_t) y * (dst_stride / 2) + x] = uv[(size_t) y * stride + 2 * x];
                v[(size_t) y * (dst_stride / 2) + x] = uv[(size_t) y * stride + 2 * x + 1];
            }
        }
    }
    if (d) (*env)->ReleasePrimitiveArrayCritical(env, dst, d, 0);
    if (s) (*env)->ReleasePrimitiveArrayCritical(env, src, s, JNI_ABORT);
    return s != NULL && d != NULL ? 0 : -1;
}
