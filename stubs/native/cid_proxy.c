/*
 * Part of the download engine stand-in (libxldpbrothers, see xldpbrothers.c): the content id
 * (cid) of a file, and the way to http hosts.
 *
 * cid: the SHA-1 of the whole content, as 40 upper-case hex digits.
 * Way to hosts: the JVM's own proxy settings (http.proxyHost, http.proxyPort, http.nonProxyHosts),
 * read here through JNI when a task starts, as a Java http client would use them; a host that
 * http.nonProxyHosts names (by default localhost, 127.* and the like) is reached directly.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <fnmatch.h>

static pthread_mutex_t proxy_lock = PTHREAD_MUTEX_INITIALIZER;
static char proxy_host[256], proxy_port[8], no_proxy[1024];

#define ROL(x, n) (((x) << (n)) | ((x) >> (32 - (n))))

static void sha1_block(uint32_t h[5], const unsigned char *p)
{
	uint32_t w[80], a = h[0], b = h[1], c = h[2], d = h[3], e = h[4], f, k, t;
	int i;
	for (i = 0; i < 16; i++)
		w[i] = (uint32_t) p[4 * i] << 24 | p[4 * i + 1] << 16 | p[4 * i + 2] << 8 | p[4 * i + 3];
	for (; i < 80; i++)
		w[i] = ROL(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
	for (i = 0; i < 80; i++) {
		if (i < 20)
			f = (b & c) | (~b & d), k = 0x5A827999;
		else if (i < 40)
			f = b ^ c ^ d, k = 0x6ED9EBA1;
		else if (i < 60)
			f = (b & c) | (b & d) | (c & d), k = 0x8F1BBCDC;
		else
			f = b ^ c ^ d, k = 0xCA62C1D6;
		t = ROL(a, 5) + f + e + k + w[i];
		e = d;
		d = c;
		c = ROL(b, 30);
		b = a;
		a = t;
	}
	h[0] += a;
	h[1] += b;
	h[2] += c;
	h[3] += d;
	h[4] += e;
}

/* The cid of the file at path into out (41 bytes); 0, or -1 (out empty) when it can't be read. */
int file_cid(const char *path, char *out)
{
	uint32_t h[5] = { 0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0 };
	unsigned char buf[65536 + 128];
	unsigned long long total = 0;
	size_t n, i, rest;
	FILE *f = fopen(path, "rb");
	out[0] = 0;
	if (!f)
		return -1;
	while ((n = fread(buf, 1, 65536, f)) == 65536) {
		for (i = 0; i < n; i += 64)
			sha1_block(h, buf + i);
		total += n;
	}
	if (ferror(f)) {
		fclose(f);
		return -1;
	}
	fclose(f);
	total += n;
	/* the last part: the bytes left, 0x80, zeros, the bit length */
	rest = n + 1 + ((119 - n % 64) % 64) + 8;
	buf[n] = 0x80;
	memset(buf + n + 1, 0, rest - n - 1);
	for (i = 0; i < 8; i++)
		buf[rest - 1 - i] = (unsigned char) ((total * 8) >> (8 * i));
	for (i = 0; i < rest; i += 64)
		sha1_block(h, buf + i);
	for (i = 0; i < 5; i++)
		sprintf(out + 8 * i, "%08X", h[i]);
	return 0;
}

static void property(JNIEnv *env, jclass sys, jmethodID get, const char *key, char *out, size_t n, const char *def)
{
	jstring k = (*env)->NewStringUTF(env, key), v = (*env)->CallStaticObjectMethod(env, sys, get, k);
	const char *c = v ? (*env)->GetStringUTFChars(env, v, NULL) : NULL;
	snprintf(out, n, "%s", c && *c ? c : def);
	if (c)
		(*env)->ReleaseStringUTFChars(env, v, c);
	if (v)
		(*env)->DeleteLocalRef(env, v);
	(*env)->DeleteLocalRef(env, k);
}

/* Reads the JVM's proxy settings; called from a Java thread before a task starts. */
void read_proxy(JNIEnv *env)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = sys ? (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
	if (!get) {
		(*env)->ExceptionClear(env);
		return;
	}
	pthread_mutex_lock(&proxy_lock);
	property(env, sys, get, "http.proxyHost", proxy_host, sizeof proxy_host, "");
	property(env, sys, get, "http.proxyPort", proxy_port, sizeof proxy_port, "80");
	property(env, sys, get, "http.nonProxyHosts", no_proxy, sizeof no_proxy, "localhost|127.*|[::1]|0.0.0.0|[::0]");
	pthread_mutex_unlock(&proxy_lock);
	(*env)->DeleteLocalRef(env, sys);
}

/* 1 and the proxy's host and port (256 and 8 bytes) when host is reached through it, else 0. */
int proxy_for(const char *host, char *phost, char *pport)
{
	char list[1024], *p, *sp;
	int via;
	pthread_mutex_lock(&proxy_lock);
	via = proxy_host[0] != 0;
	snprintf(list, sizeof list, "%s", no_proxy);
	snprintf(phost, 256, "%s", proxy_host);
	snprintf(pport, 8, "%s", proxy_port);
	pthread_mutex_unlock(&proxy_lock);
	for (p = strtok_r(list, "|", &sp); via && p; p = strtok_r(NULL, "|", &sp))
		if (!fnmatch(p, host, FNM_CASEFOLD))
			via = 0;
	return via;
}
