/*
 * Replacement for the native library "videokit" behind com.selsator.videokit.Videokit, which the
 * project does not hold. It hands the work to Debian's ffmpeg command through popen:
 * open/writeframe/close encode ARGB frames into an H.264 mp4 (adding setaudio's audio track at
 * close), and setvideo/setbuffer/getframe decode a clip's frames into a Java int array.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define FPS 20

static FILE *encoder = NULL;
static char out_path[4096], tmp_path[4200], audio_path[4096];
static int out_width, out_height;
static long frames_written;

static FILE *decoder = NULL;
static char clip_path[4096];
static jintArray clip_buffer = NULL;
static int clip_width, clip_height;
static long frame_read, clip_frames = -1;
static unsigned char *frame_bytes = NULL;

static void get_string(JNIEnv *env, jstring s, char *dst, size_t size)
{
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(dst, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void close_decoder(void)
{
    if (decoder) pclose(decoder);
    decoder = NULL;
    frame_read = -1;
}

JNIEXPORT jint JNICALL Java_com_selsator_videokit_Videokit_open(JNIEnv *env, jclass cls, jstring path, jint width, jint height)
{
    char cmd[8600];
    if (encoder) pclose(encoder);
    get_string(env, path, out_path, sizeof out_path);
    snprintf(tmp_path, sizeof tmp_path, "%s.video.mp4", out_path);
    out_width = width;
    out_height = height;
    frames_written = 0;
    audio_path[0] = 0;
    /* Java ARGB ints lie in memory as B, G, R, A on little-endian machines. */
    snprintf(cmd, sizeof cmd, "ffmpeg -y -loglevel error -f rawvideo -pix_fmt bgra -s %dx%d -r %d -i - "
             "-c:v libx264 -pix_fmt yuv420p -vf 'pad=ceil(iw/2)*2:ceil(ih/2)*2' '%s'", width, height, FPS, tmp_path);
    encoder = popen(cmd, "w");
    return encoder ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_selsator_videokit_Videokit_writeframe(JNIEnv *env, jclass cls, jintArray rgb, jfloat t, jint d)
{
    long target = lround(t * FPS);
    size_t size = (size_t) out_width * out_height;
    jint *pixels;
    if (!encoder) return -1;
    pixels = (*env)->GetIntArrayElements(env, rgb, NULL);
    /* The frame stands from the last written frame up to time t. */
    while (frames_written <= target) {
        if (fwrite(pixels, sizeof(jint), size, encoder) != size) break;
        frames_written++;
    }
    (*env)->ReleaseIntArrayElements(env, rgb, pixels, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_selsator_videokit_Videokit_setaudio(JNIEnv *env, jclass cls, jstring file)
{
    get_string(env, file, audio_path, sizeof audio_path);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_selsator_videokit_Videokit_setvideo(JNIEnv *env, jclass cls, jstring path)
{
    close_decoder();
    clip_frames = -1;
    get_string(env, path, clip_path, sizeof clip_path);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_selsator_videokit_Videokit_setbuffer(JNIEnv *env, jclass cls, jint width, jint height, jintArray buffer)
{
    close_decoder();
    if (clip_buffer) (*env)->DeleteGlobalRef(env, clip_buffer);
    clip_buffer = (*env)->NewGlobalRef(env, buffer);
    clip_width = width;
    clip_height = height;
    free(frame_bytes);
    frame_bytes = malloc((size_t) width * height * 4);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_selsator_videokit_Videokit_getframe(JNIEnv *env, jclass cls, jfloat time, jint mode)
{
    char cmd[4400];
    size_t size = (size_t) clip_width * clip_height * 4;
    long target = (long) (time * FPS);
    if (!clip_buffer || !clip_path[0] || access(clip_path, R_OK) != 0 || time < 0) return -1;
    if (clip_frames >= 0 && target >= clip_frames) return -1;
    if (decoder && target < frame_read) close_decoder();
    if (!decoder) {
        /* The clip is decoded once, in order, at the video's frame rate and the buffer's size. */
        snprintf(cmd, sizeof cmd, "ffmpeg -loglevel error -nostdin -i '%s' -an -vf fps=%d,scale=%d:%d "
                 "-f rawvideo -pix_fmt bgra - 2>/dev/null", clip_path, FPS, clip_width, clip_height);
        decoder = popen(cmd, "r");
        frame_read = -1;
        if (!decoder) return -1;
    }
    while (frame_read < target) {
        if (fread(frame_bytes, 1, size, decoder) != size) {
            clip_frames = frame_read + 1;
            close_decoder();
            return -1;
        }
        frame_read++;
    }
    (*env)->SetIntArrayRegion(env, clip_buffer, 0, clip_width * clip_height, (const jint *) frame_bytes);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_selsator_videokit_Videokit_close(JNIEnv *env, jclass cls)
{
    char cmd[12600];
    close_decoder();
    if (!encoder) return 0;
    pclose(encoder);
    encoder = NULL;
    /* The audio track, where the file has one, is put beside the video. */
    snprintf(cmd, sizeof cmd, "ffmpeg -y -loglevel error -nostdin -i '%s' -i '%s' -map 0:v -map '1:a?' "
             "-c:v copy -c:a aac '%s'", tmp_path, audio_path, out_path);
    if (!audio_path[0] || access(audio_path, R_OK) != 0 || system(cmd) != 0) rename(tmp_path, out_path);
    remove(tmp_path);
    return 0;
}
