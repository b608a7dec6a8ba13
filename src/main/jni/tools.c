/*
 * The native tools behind zhao.apkcrack.Utils.FileUtil: an execute check, deodex, oat2dex and
 * zipalign. Each tool returns a message that says success or what failed.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

static unsigned u16(const unsigned char *p) { return p[0] | p[1] << 8; }
static unsigned u32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (unsigned) p[3] << 24; }
static void put16(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; }
static void put32(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }

/* Reads a whole file; the caller frees the buffer. */
static unsigned char *slurp(const char *path, long *size)
{
	FILE *f = fopen(path, "rb");
	unsigned char *buf;
	if (!f)
		return NULL;
	fseek(f, 0, SEEK_END);
	*size = ftell(f);
	rewind(f);
	buf = malloc(*size + 1);
	if (buf && fread(buf, 1, *size, f) != (size_t) *size) {
		free(buf);
		buf = NULL;
	}
	fclose(f);
	return buf;
}

static int spill(const char *path, const unsigned char *data, long size)
{
	FILE *f = fopen(path, "wb");
	int ok = f && fwrite(data, 1, size, f) == (size_t) size;
	if (f && fclose(f) != 0)
		ok = 0;
	return ok;
}

JNIEXPORT jboolean JNICALL Java_zhao_apkcrack_Utils_FileUtil_testExecute(JNIEnv *env, jclass cls, jstring jpath)
{
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	jboolean ok = access(path, X_OK) == 0;
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	return ok;
}

static const char *deodex(const char *in, const char *out)
{
	long size;
	unsigned char *buf = slurp(in, &size);
	const char *msg = "deodex success";
	unsigned offset, length;
	if (!buf)
		return "deodex failed: can not read the odex file";
	offset = size >= 16 ? u32(buf + 8) : 0;
	length = size >= 16 ? u32(buf + 12) : 0;
	if (size < 16 || memcmp(buf, "dey\n", 4) != 0)
		msg = "deodex failed: not an odex file";
	else if ((unsigned long) offset + length > (unsigned long) size)
		msg = "deodex failed: the dex lies outside the file";
	else if (!spill(out, buf + offset, length))
		msg = "deodex failed: can not write the dex file";
	free(buf);
	return msg;
}

/* The n-th dex of several is written as name2.dex, name3.dex ... beside the first. */
static void numbered(char *dst, size_t cap, const char *path, int n)
{
	const char *dot = strrchr(path, '.');
	const char *slash = strrchr(path, '/');
	if (n == 1)
		snprintf(dst, cap, "%s", path);
	else if (dot && (!slash || dot > slash))
		snprintf(dst, cap, "%.*s%d%s", (int) (dot - path), path, n, dot);
	else
		snprintf(dst, cap, "%s%d", path, n);
}

static const char *oat2dex(const char *in, const char *out, char *msg, size_t cap)
{
	long size, i;
	int count = 0;
	char path[4096];
	unsigned char *buf = slurp(in, &size);
	if (!buf)
		return "oat2dex failed: can not read the oat file";
	for (i = 0; i + 0x70 <= size; i++) {
		unsigned length;
		if (memcmp(buf + i, "dex\n", 4) != 0 || buf[i + 7] != 0)
			continue;
		length = u32(buf + i + 32);
		if (length < 0x70 || i + (long) length > size)
			continue;
		numbered(path, sizeof path, out, ++count);
		if (!spill(path, buf + i, length)) {
			free(buf);
			return "oat2dex failed: can not write the dex file";
		}
		i += length - 1;
	}
	free(buf);
	if (count == 0)
		return "oat2dex failed: no dex file found";
	snprintf(msg, cap, "oat2dex success: %d dex file(s)", count);
	return msg;
}

/*
 * Copies the archive so that each stored entry's data starts on a multiple of align bytes,
 * padding the local headers' extra field and moving the central directory's offsets to match.
 */
static const char *zipalign(const char *in, const char *out, unsigned align)
{
	long size, eocd, pos, w = 0;
	unsigned cd, entries, n, i;
	unsigned char *buf = slurp(in, &size), *dst;
	const char *msg = "zipalign success";
	if (!buf)
		return "zipalign failed: can not read the archive";
	for (eocd = size - 22; eocd >= 0 && u32(buf + eocd) != 0x06054b50; eocd--)
		;
	if (eocd < 0 || align == 0) {
		free(buf);
		return "zipalign failed: not a zip archive";
	}
	entries = u16(buf + eocd + 10);
	cd = u32(buf + eocd + 16);
	dst = malloc(size + (long) entries * align + 1);
	/* the local entries, in central directory order */
	for (i = 0, pos = cd; i < entries; i++) {
		unsigned char *c = buf + pos, *l;
		unsigned name, extra, pad = 0, data, comp, flags;
		if (pos + 46 > eocd || u32(c) != 0x02014b50) {
			msg = "zipalign failed: broken central directory";
			goto done;
		}
		l = buf + u32(c + 42);
		name = u16(l + 26);
		extra = u16(l + 28);
		flags = u16(l + 6);
		comp = u32(c + 20);
		data = 30 + name + extra;
		if (u16(c + 10) == 0)
			pad = (align - (w + data) % align) % align;
		memcpy(dst + w, l, data);
		put16(dst + w + 28, extra + pad);
		memset(dst + w + data, 0, pad);
		memcpy(dst + w + data + pad, l + data, comp);
		put32(c + 42, w);
		w += data + pad + comp;
		if (flags & 8) {
			/* a data descriptor, with or without its signature */
			unsigned d = u32(l + data + comp) == 0x08074b50 ? 16 : 12;
			memcpy(dst + w, l + data + comp, d);
			w += d;
		}
		pos += 46 + u16(c + 28) + u16(c + 30) + u16(c + 32);
	}
	/* the central directory and its end record, pointing at the new offsets */
	n = eocd - cd;
	memcpy(dst + w, buf + cd, size - cd);
	put32(dst + w + n + 16, w);
	w += size - cd;
	if (!spill(out, dst, w))
		msg = "zipalign failed: can not write the archive";
done:
	free(dst);
	free(buf);
	return msg;
}

/* Runs one of the tools on two paths and returns its message. */
static jstring run(JNIEnv *env, jstring jin, jstring jout, int tool, unsigned align)
{
	char buf[128];
	const char *in = (*env)->GetStringUTFChars(env, jin, NULL);
	const char *out = (*env)->GetStringUTFChars(env, jout, NULL);
	const char *msg = tool == 0 ? deodex(in, out)
		: tool == 1 ? oat2dex(in, out, buf, sizeof buf) : zipalign(in, out, align);
	jstring ret = (*env)->NewStringUTF(env, msg);
	(*env)->ReleaseStringUTFChars(env, jin, in);
	(*env)->ReleaseStringUTFChars(env, jout, out);
	return ret;
}

JNIEXPORT jstring JNICALL Java_zhao_apkcrack_Utils_FileUtil_deodex(JNIEnv *env, jclass cls, jstring in, jstring out)
{
	return run(env, in, out, 0, 0);
}

JNIEXPORT jstring JNICALL Java_zhao_apkcrack_Utils_FileUtil_oat2dex(JNIEnv *env, jclass cls, jstring in, jstring out)
{
	return run(env, in, out, 1, 0);
}

JNIEXPORT jstring JNICALL Java_zhao_apkcrack_Utils_FileUtil_zipalign(JNIEnv *env, jclass cls,
		jstring in, jstring out, jint method)
{
	return run(env, in, out, 2, method);
}
