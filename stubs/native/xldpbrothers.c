/*
 * Stand-in for the download engine's native libraries (this is libxldpbrothers; build.sh builds
 * libxldpcommon and libxldpengine empty). It does the engine work this machine allows: http://
 * downloads over plain sockets into the task's folder, resumed with Range, with progress, speed
 * and state callbacks; a task table kept in the engine's data folder; the thunder:// link format;
 * listing the files of a .torrent; and sign-in answered from the account list accounts.txt beside
 * this file. cid/gcid, ed2k, magnet and BT downloads are answered as engine errors, there are no
 * P2P peers (an http task always loads from its origin), and the paid high-speed channel is never
 * usable. Once an http task's content is whole, its cid is computed from it and told with event 1;
 * http hosts are reached through the JVM's proxy settings (both in cid_proxy.c).
 * The one exception: a PC that the phone adds as a task's assist resource relays that task's
 * download while it lasts (see addAssistPeerResource).
 *
 * Threads: Java calls in from several threads, so the task table and the callback queue sit
 * behind one lock. Callbacks go out from one worker thread attached to the JVM, never with the
 * lock held; pausetask tells its state on the calling thread. Each download runs on its own
 * thread, which only touches the table and never calls Java.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include <strings.h>
#include <errno.h>
#include <fcntl.h>
#include <unistd.h>
#include <poll.h>
#include <netdb.h>
#include <time.h>
#include <sys/socket.h>
#include <sys/stat.h>

#ifndef ACCOUNTS_FILE
#define ACCOUNTS_FILE "accounts.txt"
#endif
#define JF(n) Java_com_cyvolio_downloadprovider_service_DownloadEngine_##n
#define E_DUPLICATE 102409	/* same url in the same folder */
#define E_NET 130		/* link failed */
#define E_BADURL 4200		/* not a link this engine can fetch */
#define E_PATH 4201		/* file can't be made */
#define E_NOSPACE 3173
#define E_DISK 3674

typedef struct task {
	int id, state, autoname, alive, stop;
	long long size, done, run, speed, failcode, start;
	char *url, *dir, *name, *ref, *cookie;
	char *pc;	/* host:port of the assisting PC, which relays the download while it is set */
	int via;	/* this run is loading through the PC */
	long long pc_run, pc_base, pc_speed;
	char cid[41];	/* the content's id, once the download is whole */
	struct task *next;
} task;

enum { EV_READY, EV_STATE, EV_NAME, EV_LOGIN, EV_LOGOUT, EV_PING, EV_REFRESH };
enum { EV_CID = -1 };	/* onEventNotify(id, 1): the task's cid is known */

int file_cid(const char *path, char *out);	/* cid_proxy.c */
void read_proxy(JNIEnv *env);
int proxy_for(const char *host, char *phost, char *pport);

typedef struct event {
	int kind, id, a, b;
	long long code, due;
	char *s[3];
	struct event *next;
} event;

static JavaVM *jvm;
static jclass cTaskInfo, cDlInfo, cSeed;
static jfieldID fTaskId, fFileName, fTaskInfo, tiName, tiPath, tiUrl, tiSize, tiDone, tiState, tiFail, tiStart;
static jfieldID dlTotal, dlSpeed, dlOrigin, dlOriginSpeed, sdName, sdSize;
static jfieldID dlPc, dlPcSpeed;
static jmethodID mEvent;
static jfieldID tiId;
static jmethodID mAddItem, mNetwork, mState, mNameChanged, mLogin, mLogout, mPing, mRefresh, mDlInit, mSeedInit, mSendMessage;
static event *hops;	/* account answers waiting for sendMessageHandler on the main thread */
static int next_hop = 1;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;	/* task table and callback queue */
static pthread_mutex_t deliver;	/* recursive; held while a callback goes out, so states arrive in order */
static pthread_cond_t wake;	/* queue changed (monotonic clock) */
static pthread_cond_t gone = PTHREAD_COND_INITIALIZER;	/* a download thread ended */
static jobject engine;
static task *tasks;
static event *queue;
static int next_id = 1, quit, worker_up, net_type, signed_in;
static pthread_t worker;
static char *data_dir, *default_dir;

static long long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

/* A copy without tabs and line breaks, which the table file uses as separators. */
static char *dup_clean(const char *s)
{
	char *d = strdup(s ? s : ""), *p;
	for (p = d; *p; p++)
		if (*p == '\t' || *p == '\n' || *p == '\r')
			*p = ' ';
	return d;
}

static char *jstr(JNIEnv *env, jstring s)
{
	const char *c;
	char *d;
	if (!s)
		return NULL;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	d = dup_clean(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return d;
}

static void check(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* Only 1-3 byte sequences: what NewStringUTF takes as it is. */
static int is_utf8(const unsigned char *s)
{
	int n;
	for (; *s; s += n + 1) {
		n = *s < 0x80 ? 0 : (*s & 0xe0) == 0xc0 ? 1 : (*s & 0xf0) == 0xe0 ? 2 : -1;
		if (n < 0 || (n >= 1 && (s[1] & 0xc0) != 0x80) || (n == 2 && (s[2] & 0xc0) != 0x80))
			return 0;
	}
	return 1;
}

static void mkdirs(const char *dir)
{
	char p[4096];
	size_t i;
	snprintf(p, sizeof p, "%s", dir);
	for (i = 1; p[i]; i++)
		if (p[i] == '/') {
			p[i] = 0;
			mkdir(p, 0755);
			p[i] = '/';
		}
	mkdir(p, 0755);
}

static void task_path(task *t, char *buf, size_t n)
{
	snprintf(buf, n, "%s/%s", t->dir, t->name);
}

/* Bytes on disk, or -1 when the file is missing. */
static long long file_size(task *t)
{
	char p[8192];
	struct stat st;
	task_path(t, p, sizeof p);
	return stat(p, &st) == 0 ? (long long) st.st_size : -1;
}

static task *find(int id)
{
	task *t;
	for (t = tasks; t && t->id != id; t = t->next);
	return t;
}

/* ---- task table file: "#<next id>", then one tab-separated line per task ---- */

static void save_table(void)
{
	char path[4096], tmp[4200];
	FILE *f;
	task *t;
	if (!data_dir)
		return;
	snprintf(path, sizeof path, "%s/tasks.txt", data_dir);
	snprintf(tmp, sizeof tmp, "%s.tmp", path);
	if (!(f = fopen(tmp, "w")))
		return;
	fprintf(f, "#%d\n", next_id);
	for (t = tasks; t; t = t->next)
		fprintf(f, "%d\t%d\t%d\t%lld\t%lld\t%lld\t%s\t%s\t%s\t%s\t%s\n", t->id, t->state, t->autoname,
			t->size, t->failcode, t->start, t->url, t->dir, t->name, t->ref, t->cookie);
	fclose(f);
	rename(tmp, path);
}

static char *field(char **p)
{
	char *s = *p;
	if (!s)
		return strdup("");
	*p = strchr(s, '\t');
	if (*p)
		*(*p)++ = 0;
	else
		s[strcspn(s, "\n")] = 0;
	return strdup(s);
}

static long long num(char **p)
{
	char *s = field(p);
	long long v = atoll(s);
	free(s);
	return v;
}

static void load_table(void)
{
	char path[4096], *line = NULL, *p;
	size_t cap = 0;
	FILE *f;
	task *t, **tail = &tasks;
	snprintf(path, sizeof path, "%s/tasks.txt", data_dir);
	if (!(f = fopen(path, "r")))
		return;
	while (getline(&line, &cap, f) > 0) {
		if (line[0] == '#') {
			next_id = atoi(line + 1);
			continue;
		}
		p = line;
		t = calloc(1, sizeof *t);
		t->id = num(&p);
		t->state = num(&p);
		t->autoname = num(&p);
		t->size = num(&p);
		t->failcode = num(&p);
		t->start = num(&p);
		t->url = field(&p);
		t->dir = field(&p);
		t->name = field(&p);
		t->ref = field(&p);
		t->cookie = field(&p);
		/* nothing runs after a restart */
		if (t->state == 0 || t->state == 1)
			t->state = 2;
		t->done = t->state == 3 ? t->size : file_size(t);
		if (t->done < 0)
			t->done = 0;
		if (t->id >= next_id)
			next_id = t->id + 1;
		*tail = t;
		tail = &t->next;
	}
	free(line);
	fclose(f);
}

/* ---- callback queue (lock held) ---- */

static void post(int kind, int id, int a, int b, long long code, long long delay, const char *s0, const char *s1, const char *s2)
{
	event *e = calloc(1, sizeof *e), **p = &queue;
	e->kind = kind;
	e->id = id;
	e->a = a;
	e->b = b;
	e->code = code;
	e->due = now_ms() + delay;
	e->s[0] = s0 ? strdup(s0) : NULL;
	e->s[1] = s1 ? strdup(s1) : NULL;
	e->s[2] = s2 ? strdup(s2) : NULL;
	while (*p)
		p = &(*p)->next;
	*p = e;
	pthread_cond_signal(&wake);
}

static void free_event(event *e)
{
	free(e->s[0]);
	free(e->s[1]);
	free(e->s[2]);
	free(e);
}

/* Drops queued events of a kind; task events only for that task id. */
static int drop_events(int kind, int id)
{
	event **p = &queue, *e;
	int n = 0;
	while ((e = *p)) {
		if (e->kind == kind && ((kind != EV_STATE && kind != EV_NAME) || e->id == id)) {
			*p = e->next;
			free_event(e);
			n++;
		} else
			p = &e->next;
	}
	return n;
}

static void set_state(task *t, int state, long long code)
{
	t->state = state;
	t->failcode = code;
	post(EV_STATE, t->id, state, 0, code, 0, NULL, NULL, NULL);
	save_table();
}

static void deliver_event(JNIEnv *env, event *e)
{
	jstring s[3], expire = NULL;
	int i, ok = e->a == 0 && e->b == 0;
	for (i = 0; i < 3; i++)
		s[i] = e->s[i] ? (*env)->NewStringUTF(env, e->s[i]) : NULL;
	switch (e->kind) {
	case EV_READY:
		(*env)->CallIntMethod(env, engine, mNetwork, (jint) 0, (jint) 0);
		break;
	case EV_STATE:
		(*env)->CallIntMethod(env, engine, mState, (jint) e->id, (jint) e->a, (jlong) e->code);
		break;
	case EV_NAME:
		(*env)->CallIntMethod(env, engine, mNameChanged, (jint) e->id, s[0]);
		break;
	case EV_CID:
		(*env)->CallIntMethod(env, engine, mEvent, (jint) e->id, (jint) e->a);
		break;
	case EV_LOGIN:
		/* a free member: level 1, paid id 0, member type 0, no expiry date */
		if (ok)
			expire = (*env)->NewStringUTF(env, "");
		(*env)->CallIntMethod(env, engine, mLogin, (jint) e->a, (jint) e->b, (jint) (ok ? 1 : 0), (jint) 0,
			(jint) 0, (jint) 0, s[0], s[1], NULL, s[2], expire);
		break;
	case EV_LOGOUT:
		(*env)->CallIntMethod(env, engine, mLogout, (jint) 0, (jint) 0);
		break;
	case EV_PING:
		(*env)->CallIntMethod(env, engine, mPing, (jint) 0, (jint) e->b);
		break;
	case EV_REFRESH:
		if (!e->b)
			expire = (*env)->NewStringUTF(env, "");
		(*env)->CallIntMethod(env, engine, mRefresh, (jint) 6, (jint) e->b, (jint) 0, (jint) (e->b ? 0 : 1),
			(jint) 0, (jint) 0, expire);
		break;
	}
	check(env);
	for (i = 0; i < 3; i++)
		if (s[i])
			(*env)->DeleteLocalRef(env, s[i]);
	if (expire)
		(*env)->DeleteLocalRef(env, expire);
}

/* First event that is due, unlinked; NULL if none (lock held). */
static event *take_due(long long *next)
{
	event **p, *e;
	long long now = now_ms();
	for (p = &queue; *p; p = &(*p)->next) {
		if ((*p)->due <= now) {
			e = *p;
			*p = e->next;
			return e;
		}
		if (next && (*p)->due < *next)
			*next = (*p)->due;
	}
	return NULL;
}

static void *worker_main(void *arg)
{
	JNIEnv *env;
	event *e;
	struct timespec ts;
	(*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL);
	for (;;) {
		pthread_mutex_lock(&lock);
		for (;;) {
			long long next = now_ms() + 1000;
			if (quit || (e = take_due(&next)))
				break;
			ts.tv_sec = next / 1000;
			ts.tv_nsec = (next % 1000) * 1000000;
			pthread_cond_timedwait(&wake, &lock, &ts);
		}
		if (quit) {
			pthread_mutex_unlock(&lock);
			break;
		}
		/* put it back and take it again under deliver, so a pause in between can drop it */
		e->next = queue;
		queue = e;
		pthread_mutex_unlock(&lock);
		pthread_mutex_lock(&deliver);
		pthread_mutex_lock(&lock);
		e = take_due(NULL);
		pthread_mutex_unlock(&lock);
		if (e && e->kind >= EV_LOGIN) {
			/* account answers hop to the main thread through the engine's sendMessage, as the engine does */
			pthread_mutex_lock(&lock);
			e->id = next_hop++;
			e->next = hops;
			hops = e;
			pthread_mutex_unlock(&lock);
			(*env)->CallVoidMethod(env, engine, mSendMessage, (jint) e->id, (jint) 0, (jint) 0);
			check(env);
		} else if (e) {
			deliver_event(env, e);
			free_event(e);
		}
		pthread_mutex_unlock(&deliver);
	}
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

/* ---- HTTP ---- */

static int stopped(task *t)
{
	int s;
	pthread_mutex_lock(&lock);
	s = t->stop;
	pthread_mutex_unlock(&lock);
	return s;
}

static int parse_url(const char *url, char *host, size_t hn, char *port, char *path, size_t pn)
{
	const char *h, *e, *c;
	if (strncasecmp(url, "http://", 7))
		return -1;
	h = url + 7;
	e = h + strcspn(h, "/?#");
	c = memchr(h, ':', e - h);
	if ((c ? c : e) == h || (size_t) ((c ? c : e) - h) >= hn || (c && (e - c < 2 || e - c > 6)))
		return -1;
	snprintf(host, hn, "%.*s", (int) ((c ? c : e) - h), h);
	snprintf(port, 8, "%.*s", c ? (int) (e - c - 1) : 2, c ? c + 1 : "80");
	snprintf(path, pn, "%s%.*s", *e == '/' ? "" : "/", (int) strcspn(e, "#"), e);
	return 0;
}

/* Location against the url it came from. */
static char *resolve(const char *base, const char *loc)
{
	const char *h = base + 7, *pe = h + strcspn(h, "/?#"), *end, *s;
	size_t n = strlen(base) + strlen(loc) + 8;
	char *r = malloc(n);
	if (!strncasecmp(loc, "http://", 7) || !strncasecmp(loc, "https://", 8))
		snprintf(r, n, "%s", loc);
	else if (loc[0] == '/' && loc[1] == '/')
		snprintf(r, n, "http:%s", loc);
	else if (loc[0] == '/')
		snprintf(r, n, "%.*s%s", (int) (pe - base), base, loc);
	else {
		end = pe + strcspn(pe, "?#");
		for (s = end; s > pe && s[-1] != '/'; s--);
		snprintf(r, n, "%.*s%s%s", (int) ((s > pe ? s : pe) - base), base, s > pe ? "" : "/", loc);
	}
	return r;
}

static char *pct_decode(const char *s, size_t n)
{
	char *d = malloc(n + 1), *o = d, hex[3] = "";
	size_t i;
	for (i = 0; i < n; i++)
		if (s[i] == '%' && i + 2 < n && isxdigit((unsigned char) s[i + 1]) && isxdigit((unsigned char) s[i + 2])) {
			memcpy(hex, s + i + 1, 2);
			*o++ = (char) strtol(hex, NULL, 16);
			i += 2;
		} else
			*o++ = s[i];
	*o = 0;
	return d;
}

/* A file name for the url: its last path segment, decoded, or index.html. */
static char *name_from_url(const char *url)
{
	const char *h = url + 7, *slash = strchr(h, '/'), *e = h + strcspn(h, "?#"), *s;
	char *d, *p;
	if (!slash || slash >= e)
		return strdup("index.html");
	for (s = e; s[-1] != '/'; s--);
	if (s == e)
		return strdup("index.html");
	d = pct_decode(s, e - s);
	if (!*d || !is_utf8((unsigned char *) d)) {
		free(d);
		d = strndup(s, e - s);
	}
	for (p = d; *p; p++)
		if (*p == '/' || *p == '\\' || *p == '\t' || *p == '\n' || *p == '\r')
			*p = '_';
	return d;
}

/* A name the engine chose gives way to the server's, until a byte is on disk (lock held). */
static void rename_auto(task *t, char *name)
{
	if (t->autoname && t->done == 0 && *name && strcmp(name, t->name) && is_utf8((unsigned char *) name)) {
		free(t->name);
		t->name = strdup(name);
		post(EV_NAME, t->id, 0, 0, 0, 0, name, NULL, NULL);
		save_table();
	}
	free(name);
}

static int header(const char *head, const char *name, char *out, size_t n)
{
	size_t l = strlen(name);
	const char *p = head;
	while ((p = strstr(p, "\r\n"))) {
		p += 2;
		if (!strncasecmp(p, name, l) && p[l] == ':') {
			for (p += l + 1; *p == ' ' || *p == '\t'; p++);
			snprintf(out, n, "%.*s", (int) strcspn(p, "\r\n"), p);
			return 1;
		}
	}
	return 0;
}

static int dial(task *t, const char *host, const char *port)
{
	struct addrinfo hints, *res, *ai;
	struct timeval tv = { 0, 500000 };
	int fd = -1, err, waited;
	socklen_t el = sizeof err;
	memset(&hints, 0, sizeof hints);
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, port, &hints, &res))
		return -1;
	for (ai = res; ai && fd < 0; ai = ai->ai_next) {
		struct pollfd pf;
		if ((fd = socket(ai->ai_family, SOCK_STREAM, 0)) < 0)
			continue;
		fcntl(fd, F_SETFL, O_NONBLOCK);
		err = connect(fd, ai->ai_addr, ai->ai_addrlen) && errno != EINPROGRESS;
		for (waited = 0; !err; waited += 500) {
			pf.fd = fd;
			pf.events = POLLOUT;
			if (poll(&pf, 1, 500) > 0)
				break;
			err = stopped(t) || waited >= 30000;
		}
		if (!err && (getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &el) || err))
			err = 1;
		if (err) {
			close(fd);
			fd = -1;
		}
	}
	freeaddrinfo(res);
	if (fd >= 0) {
		fcntl(fd, F_SETFL, 0);
		setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
		setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
	}
	return fd;
}

static int send_all(int fd, const char *b, size_t n)
{
	ssize_t w;
	while (n > 0) {
		if ((w = send(fd, b, n, MSG_NOSIGNAL)) < 0) {
			if (errno == EINTR || errno == EAGAIN)
				continue;
			return -1;
		}
		b += w;
		n -= w;
	}
	return 0;
}

/* Moving one-second window for the speed (lock held). */
static void progress(task *t, long long n, long long *win_t, long long *win_b)
{
	long long now = now_ms();
	t->done += n;
	t->run += n;
	t->pc_run += t->via ? n : 0;
	if (now - *win_t >= 1000) {
		t->speed = (t->run - *win_b) * 1000 / (now - *win_t);
		t->pc_speed = (t->pc_run - t->pc_base) * 1000 / (now - *win_t);
		t->pc_base = t->pc_run;
		*win_t = now;
		*win_b = t->run;
	}
}

/* Writes a block; 0, or the engine's disk error. */
static int store(task *t, int out, const char *b, long long n, long long *win_t, long long *win_b)
{
	long long off = 0;
	ssize_t w;
	while (off < n) {
		if ((w = write(out, b + off, n - off)) < 0) {
			if (errno == EINTR)
				continue;
			return errno == ENOSPC ? E_NOSPACE : E_DISK;
		}
		off += w;
	}
	pthread_mutex_lock(&lock);
	progress(t, n, win_t, win_b);
	pthread_mutex_unlock(&lock);
	return 0;
}

static void *download_main(void *arg)
{
	task *t = arg;
	static const int redirect[] = { 301, 302, 303, 307, 308 };
	char host[256], port[8], path[8192], val[8192], file[8192], buf[65536], *url, *ref, *cookie, *req, *hend, *p;
	int fd = -1, out = -1, redirects = 0, status, ok = 0, code = E_NET, idle = 0, i, r;
	long long done, size, len, got, win_t = now_ms(), win_b = 0;
	size_t rn;
	char phost[256], pport[8], cid[41] = "";
	int via;

	pthread_mutex_lock(&lock);
	url = strdup(t->url);
	ref = strdup(t->ref);
	cookie = strdup(t->cookie);
	done = file_size(t);
	t->done = done = done < 0 ? 0 : done;
	t->run = t->speed = t->pc_run = t->pc_base = t->pc_speed = 0;
	free(t->pc);
	t->pc = NULL;
	size = t->size;
	if (!t->stop)
		set_state(t, 1, 0);
	pthread_mutex_unlock(&lock);
	if (size > 0 && done >= size) {
		ok = 1;
		goto end;
	}
again:
	pthread_mutex_lock(&lock);
	t->via = t->pc != NULL;
	snprintf(file, sizeof file, "%s", t->pc ? t->pc : ":");
	pthread_mutex_unlock(&lock);
	*strrchr(file, ':') = 0;
	for (;;) {
		if (parse_url(url, host, sizeof host, port, path, sizeof path))
			goto end;
		if (t->via)	/* the PC takes the whole url, as a proxy does */
			snprintf(path, sizeof path, "%s", url);
		via = !t->via && proxy_for(host, phost, pport);
		if ((fd = t->via ? dial(t, file, file + strlen(file) + 1) : dial(t, via ? phost : host, via ? pport : port)) < 0)
			goto end;
		rn = strlen(path) + 2 * strlen(host) + strlen(ref) + strlen(cookie) + 256;
		req = malloc(rn);
		/* through a proxy the request names the whole url */
		i = snprintf(req, rn, "GET %s%s%s%s%s HTTP/1.0\r\n", via ? "http://" : "", via ? host : "",
			via && strcmp(port, "80") ? ":" : "", via && strcmp(port, "80") ? port : "", path);
		i += snprintf(req + i, rn - i, "Host: %s%s%s\r\nUser-Agent: Mozilla/5.0\r\nAccept: */*\r\n"
			"Connection: close\r\n", host, strcmp(port, "80") ? ":" : "", strcmp(port, "80") ? port : "");
		if (done > 0)
			i += snprintf(req + i, rn - i, "Range: bytes=%lld-\r\n", done);
		if (*ref)
			i += snprintf(req + i, rn - i, "Referer: %s\r\n", ref);
		if (*cookie)
			i += snprintf(req + i, rn - i, "Cookie: %s\r\n", cookie);
		i += snprintf(req + i, rn - i, "\r\n");
		r = send_all(fd, req, i);
		free(req);
		if (r)
			goto end;
		/* the head, up to the blank line; what follows it is the start of the body */
		for (got = 0, hend = NULL; !hend;) {
			ssize_t n = recv(fd, buf + got, sizeof buf - 1 - got, 0);
			if (n == 0 || (n < 0 && errno != EAGAIN && errno != EINTR))
				goto end;
			if (n < 0) {
				if (stopped(t) || ++idle > 120)
					goto end;
				continue;
			}
			got += n;
			if (!(hend = memmem(buf, got, "\r\n\r\n", 4)) && got >= (long long) sizeof buf - 1)
				goto end;
		}
		hend[2] = 0;
		hend += 4;
		status = 0;
		sscanf(buf, "HTTP/%*s %d", &status);
		for (i = 0; i < 5 && status != redirect[i]; i++);
		if (i == 5 || !header(buf, "Location", val, sizeof val))
			break;
		close(fd);
		fd = -1;
		if (++redirects > 5)
			goto end;
		p = resolve(url, val);
		free(url);
		url = p;
		pthread_mutex_lock(&lock);
		rename_auto(t, name_from_url(url));
		pthread_mutex_unlock(&lock);
	}
	if (status == 416 && done > 0 && header(buf, "Content-Range", val, sizeof val) && (p = strchr(val, '/'))
	    && atoll(p + 1) == done) {
		size = done;
		ok = 1;
		goto end;
	}
	if (status != 200 && status != 206)
		goto end;
	if (status == 200)
		done = 0;
	len = header(buf, "Content-Length", val, sizeof val) ? atoll(val) : -1;
	if (status == 206 && header(buf, "Content-Range", val, sizeof val) && (p = strchr(val, '/')) && p[1] != '*')
		size = atoll(p + 1);
	else
		size = len >= 0 ? done + len : 0;
	pthread_mutex_lock(&lock);
	t->size = size;
	t->done = done;
	if (done == 0 && header(buf, "Content-Disposition", val, sizeof val) && (p = strcasestr(val, "filename="))) {
		p += 9 + (p[9] == '"');
		p[strcspn(p, "\";")] = 0;
		p = strrchr(p, '/') ? strrchr(p, '/') + 1 : p;
		rename_auto(t, strdup(p));
	}
	task_path(t, file, sizeof file);
	save_table();
	pthread_mutex_unlock(&lock);
	mkdirs(t->dir);
	if ((out = open(file, O_WRONLY | O_CREAT | (status == 206 ? O_APPEND : O_TRUNC), 0644)) < 0) {
		code = E_PATH;
		goto end;
	}
	if ((r = store(t, out, hend, got - (hend - buf), &win_t, &win_b))) {
		code = r;
		goto end;
	}
	for (idle = 0;;) {
		ssize_t n;
		if (stopped(t))
			goto end;
		pthread_mutex_lock(&lock);
		done = t->done;
		r = (t->pc != NULL) != t->via;
		pthread_mutex_unlock(&lock);
		if (r)	/* the PC was added: go on through it from here */
			goto end;
		/* the body is complete at its length, whether or not the server closes */
		if (size > 0 && done >= size)
			break;
		n = recv(fd, buf, sizeof buf, 0);
		if (n > 0) {
			idle = 0;
			if ((r = store(t, out, buf, n, &win_t, &win_b))) {
				code = r;
				goto end;
			}
			continue;
		}
		if (n == 0)
			break;
		if ((errno != EAGAIN && errno != EINTR) || ++idle > 120)
			goto end;
		pthread_mutex_lock(&lock);
		progress(t, 0, &win_t, &win_b);
		pthread_mutex_unlock(&lock);
	}
	pthread_mutex_lock(&lock);
	done = t->done;
	pthread_mutex_unlock(&lock);
	if (size > 0 && done < size)
		goto end;
	if (size == 0)
		size = done;
	ok = 1;
end:
	if (fd >= 0)
		close(fd);
	if (out >= 0)
		close(out);
	fd = out = -1;
	if (ok) {
		/* the content is whole: its cid */
		pthread_mutex_lock(&lock);
		task_path(t, file, sizeof file);
		pthread_mutex_unlock(&lock);
		file_cid(file, cid);
	}
	pthread_mutex_lock(&lock);
	if (!ok && !t->stop && (t->via || t->pc)) {	/* the PC came or went: load on from the other side */
		if (t->via) {
			free(t->pc);
			t->pc = NULL;
		}
		done = t->done;
		pthread_mutex_unlock(&lock);
		goto again;
	}
	t->via = 0;
	t->speed = t->pc_speed = 0;
	if (!t->stop) {
		if (*cid && snprintf(t->cid, sizeof t->cid, "%s", cid))
			post(EV_CID, t->id, 1, 0, 0, 0, NULL, NULL, NULL);
		if (ok)
			t->size = size;
		set_state(t, ok ? 3 : 4, ok ? 0 : code);
	}
	t->alive = 0;
	pthread_cond_broadcast(&gone);
	pthread_mutex_unlock(&lock);
	free(url);
	free(ref);
	free(cookie);
	return NULL;
}

/* Waits for the task's download thread to end (lock held; the wait lets it go). */
static void stop_task(task *t)
{
	t->stop = 1;
	while (t->alive)
		pthread_cond_wait(&gone, &lock);
}

static void start_task(task *t)
{
	pthread_t th;
	pthread_attr_t at;
	stop_task(t);
	t->stop = 0;
	t->alive = 1;
	set_state(t, 0, 0);
	pthread_attr_init(&at);
	pthread_attr_setdetachstate(&at, PTHREAD_CREATE_DETACHED);
	if (pthread_create(&th, &at, download_main, t)) {
		t->alive = 0;
		set_state(t, 4, E_DISK);
	}
	pthread_attr_destroy(&at);
}

static void free_task(task *t)
{
	free(t->url);
	free(t->dir);
	free(t->name);
	free(t->ref);
	free(t->cookie);
	free(t->pc);
	free(t);
}

/* ---- accounts ---- */

/* 0 signed in (id filled), 2 no such user, 3 wrong password, 1 list unreachable. Lines of
 * accounts.txt: user, numeric user id, then each password form the app may send. */
static int check_account(const char *user, const char *pw, char *id, size_t idn)
{
	FILE *f = fopen(ACCOUNTS_FILE, "r");
	char *line = NULL, *sp, *u, *i, *w;
	size_t cap = 0;
	int r = 2;
	if (!f)
		return 1;
	while (r == 2 && getline(&line, &cap, f) > 0) {
		if (line[0] == '#' || !(u = strtok_r(line, " \t\r\n", &sp)) || !(i = strtok_r(NULL, " \t\r\n", &sp))
		    || !user || strcasecmp(u, user))
			continue;
		r = 3;
		while (r == 3 && pw && (w = strtok_r(NULL, " \t\r\n", &sp)))
			if (!strcmp(w, pw)) {
				snprintf(id, idn, "%s", i);
				r = 0;
			}
	}
	free(line);
	fclose(f);
	return r;
}

/* ---- natives ---- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	pthread_mutexattr_t ma;
	pthread_condattr_t ca;
	jvm = vm;
	pthread_mutexattr_init(&ma);
	pthread_mutexattr_settype(&ma, PTHREAD_MUTEX_RECURSIVE);
	pthread_mutex_init(&deliver, &ma);
	pthread_condattr_init(&ca);
	pthread_condattr_setclock(&ca, CLOCK_MONOTONIC);
	pthread_cond_init(&wake, &ca);
	return JNI_VERSION_1_6;
}

#define FIELD(v, c, n, s) if (!(v = (*env)->GetFieldID(env, c, n, s))) return
#define METHOD(v, c, n, s) if (!(v = (*env)->GetMethodID(env, c, n, s))) return
#define CLASS(v, n) if (!(v = (*env)->FindClass(env, n)) || !(v = (*env)->NewGlobalRef(env, v))) return
#define STR "Ljava/lang/String;"

/* A missing member leaves its NoSuchFieldError/NoSuchMethodError pending: DownloadEngine's class
 * init fails with it. */
JNIEXPORT void JNICALL JF(initIDs)(JNIEnv *env, jclass cls)
{
	FIELD(fTaskId, cls, "mTaskId", "I");
	FIELD(fFileName, cls, "mFileName", STR);
	FIELD(fTaskInfo, cls, "mTaskInfo", "Lcom/cyvolio/downloadprovider/service/TaskInfo;");
	CLASS(cTaskInfo, "com/cyvolio/downloadprovider/service/TaskInfo");
	FIELD(tiName, cTaskInfo, "mFileName", STR);
	FIELD(tiPath, cTaskInfo, "mFilePath", STR);
	FIELD(tiUrl, cTaskInfo, "mUrl", STR);
	FIELD(tiSize, cTaskInfo, "mFileSize", "J");
	FIELD(tiDone, cTaskInfo, "mDownloadedSize", "J");
	FIELD(tiState, cTaskInfo, "mTaskState", "I");
	FIELD(tiFail, cTaskInfo, "mTaskFailedCode", "J");
	FIELD(tiStart, cTaskInfo, "mStartTime", "J");
	FIELD(tiId, cTaskInfo, "mTaskId", "I");
	CLASS(cDlInfo, "com/cyvolio/downloadprovider/service/TaskDownloadingInfo");
	METHOD(mDlInit, cDlInfo, "<init>", "()V");
	FIELD(dlTotal, cDlInfo, "mDownloadedDlBytes", "J");
	FIELD(dlSpeed, cDlInfo, "mDownloadSpeed", "I");
	FIELD(dlOrigin, cDlInfo, "mOriginResDlBytes", "J");
	FIELD(dlOriginSpeed, cDlInfo, "mOriginResSpeed", "I");
	FIELD(dlPc, cDlInfo, "mPcAssistResDlBytes", "J");
	FIELD(dlPcSpeed, cDlInfo, "mPcAssistResSpeed", "I");
	CLASS(cSeed, "com/cyvolio/downloadprovider/service/TorrentSeedInfo");
	METHOD(mSeedInit, cSeed, "<init>", "()V");
	FIELD(sdName, cSeed, "mFileName", STR);
	FIELD(sdSize, cSeed, "mFileSize", "J");
	METHOD(mAddItem, cls, "addTaskItem", "(II" STR STR STR "JJ" STR STR "ZZIZJJJ)I");
	METHOD(mNetwork, cls, "onNetworkChangedNotify", "(II)I");
	METHOD(mState, cls, "onTaskStateChangedNotify", "(IIJ)I");
	METHOD(mNameChanged, cls, "onTaskFileNameChangedNotify", "(I" STR ")I");
	METHOD(mLogin, cls, "loginCallBackNotify", "(IIIIII" STR STR STR STR STR ")I");
	METHOD(mLogout, cls, "logoutCallBackNotify", "(II)I");
	METHOD(mPing, cls, "pingCallBackNotify", "(II)I");
	METHOD(mRefresh, cls, "refreshCallBackNotify", "(IIIIII" STR ")I");
	METHOD(mSendMessage, cls, "sendMessage", "(III)V");
	METHOD(mEvent, cls, "onEventNotify", "(II)I");
}

JNIEXPORT jint JNICALL JF(init)(JNIEnv *env, jobject self, jobject context, jobject eng, jstring dataDir, jstring param, jint appId, jint version)
{
	pthread_mutex_lock(&lock);
	if (!worker_up) {
		engine = (*env)->NewGlobalRef(env, eng);
		free(data_dir);
		data_dir = jstr(env, dataDir);
		if (!data_dir)
			data_dir = strdup(".");
		mkdirs(data_dir);
		load_table();
		quit = 0;
		if (pthread_create(&worker, NULL, worker_main, NULL)) {
			pthread_mutex_unlock(&lock);
			return -1;
		}
		worker_up = 1;
	}
	/* engine ready, once per start */
	post(EV_READY, 0, 0, 0, 0, 200, NULL, NULL, NULL);
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL JF(uninit)(JNIEnv *env, jobject self)
{
	task *t;
	event *e;
	pthread_mutex_lock(&lock);
	if (!worker_up) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	for (t = tasks; t; t = t->next)
		stop_task(t);
	quit = 1;
	pthread_cond_signal(&wake);
	pthread_mutex_unlock(&lock);
	pthread_join(worker, NULL);
	pthread_mutex_lock(&lock);
	save_table();
	while ((t = tasks)) {
		tasks = t->next;
		free_task(t);
	}
	while ((e = queue)) {
		queue = e->next;
		free_event(e);
	}
	(*env)->DeleteGlobalRef(env, engine);
	engine = NULL;
	worker_up = 0;
	signed_in = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL JF(etmSetNetType)(JNIEnv *env, jobject self, jint type)
{
	net_type = type;
	return 0;
}

JNIEXPORT jint JNICALL JF(setdownloadpath)(JNIEnv *env, jobject self, jstring path)
{
	char *d = jstr(env, path);
	if (!d)
		return -1;
	pthread_mutex_lock(&lock);
	free(default_dir);
	default_dir = d;
	pthread_mutex_unlock(&lock);
	return 0;
}

/* Hands every stored task to addTaskItem, on the calling thread. */
JNIEXPORT jint JNICALL JF(getAllTasks)(JNIEnv *env, jobject self)
{
	task *t, *copy;
	int n = 0, i;
	pthread_mutex_lock(&lock);
	for (t = tasks; t; t = t->next)
		n++;
	copy = calloc(n + 1, sizeof *copy);
	for (t = tasks, i = 0; t; t = t->next, i++) {
		copy[i] = *t;
		copy[i].url = strdup(t->url);
		copy[i].dir = strdup(t->dir);
		copy[i].name = strdup(t->name);
		copy[i].cookie = strdup(t->cookie);
	}
	pthread_mutex_unlock(&lock);
	for (i = 0; i < n; i++) {
		jstring name = (*env)->NewStringUTF(env, copy[i].name), dir = (*env)->NewStringUTF(env, copy[i].dir),
			url = (*env)->NewStringUTF(env, copy[i].url), cookie = (*env)->NewStringUTF(env, copy[i].cookie);
		(*env)->CallIntMethod(env, self, mAddItem, (jint) copy[i].id, (jint) copy[i].state, name, dir, url,
			(jlong) copy[i].done, (jlong) copy[i].size, NULL, cookie, JNI_FALSE, JNI_FALSE, (jint) 0,
			JNI_FALSE, (jlong) 0, (jlong) copy[i].failcode, (jlong) copy[i].start);
		check(env);
		(*env)->DeleteLocalRef(env, name);
		(*env)->DeleteLocalRef(env, dir);
		(*env)->DeleteLocalRef(env, url);
		(*env)->DeleteLocalRef(env, cookie);
		free(copy[i].url);
		free(copy[i].dir);
		free(copy[i].name);
		free(copy[i].cookie);
	}
	free(copy);
	return n;
}

JNIEXPORT jint JNICALL JF(createtaskbyurl)(JNIEnv *env, jobject self, jstring jurl, jstring jdir, jstring jname,
	jstring jref, jstring jcookie, jboolean z, jboolean noName, jint type, jboolean manual, jboolean originOnly)
{
	char *url = jstr(env, jurl), *dir = jstr(env, jdir), *name = jstr(env, jname), host[256], port[8], path[16];
	task *t;
	size_t l;
	int id;
	jstring js;
	read_proxy(env);
	if (!url || type != 0 || parse_url(url, host, sizeof host, port, path, sizeof path)) {
		free(url);
		free(dir);
		free(name);
		return E_BADURL;
	}
	pthread_mutex_lock(&lock);
	if (!dir || !*dir) {
		free(dir);
		dir = strdup(default_dir ? default_dir : ".");
	}
	for (l = strlen(dir); l > 1 && dir[l - 1] == '/'; dir[--l] = 0);
	for (t = tasks; t && (strcmp(t->url, url) || strcmp(t->dir, dir)); t = t->next);
	if (t) {
		id = t->id;
		pthread_mutex_unlock(&lock);
		(*env)->SetIntField(env, self, fTaskId, id);
		free(url);
		free(dir);
		free(name);
		return E_DUPLICATE;
	}
	t = calloc(1, sizeof *t);
	t->id = id = next_id++;
	t->url = url;
	t->dir = dir;
	t->autoname = noName || !name || !*name;
	if (t->autoname) {
		free(name);
		name = name_from_url(url);
	}
	t->name = name;
	t->ref = jstr(env, jref);
	t->cookie = jstr(env, jcookie);
	if (!t->ref)
		t->ref = strdup("");
	if (!t->cookie)
		t->cookie = strdup("");
	t->start = time(NULL);
	t->done = file_size(t) < 0 ? 0 : file_size(t);
	t->next = NULL;
	{
		task **p = &tasks;
		while (*p)
			p = &(*p)->next;
		*p = t;
	}
	if (manual)
		set_state(t, 2, 0);
	else
		start_task(t);
	js = (*env)->NewStringUTF(env, t->name);
	pthread_mutex_unlock(&lock);
	(*env)->SetIntField(env, self, fTaskId, id);
	(*env)->SetObjectField(env, self, fFileName, js);
	return 0;
}

JNIEXPORT jint JNICALL JF(createtaskbycid)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c, jstring d,
	jstring e, jboolean f, jboolean g, jboolean h)
{
	return E_BADURL;
}

JNIEXPORT jint JNICALL JF(createtaskbygcid)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c, jstring d,
	jstring e, jboolean f, jboolean g, jboolean h)
{
	return E_BADURL;
}

JNIEXPORT jint JNICALL JF(createBtTask)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c, jstring d,
	jintArray e, jboolean f, jboolean g, jboolean h)
{
	return E_BADURL;
}

JNIEXPORT jint JNICALL JF(gettaskinfo)(JNIEnv *env, jobject self, jint id)
{
	task *t, c;
	char *path;
	jobject info = (*env)->GetObjectField(env, self, fTaskInfo);
	jstring s;
	pthread_mutex_lock(&lock);
	if (!info || !(t = find(id))) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	c = *t;
	c.name = strdup(t->name);
	c.url = strdup(t->url);
	path = malloc(strlen(t->dir) + 2);
	sprintf(path, "%s/", t->dir);
	pthread_mutex_unlock(&lock);
	(*env)->SetObjectField(env, info, tiName, s = (*env)->NewStringUTF(env, c.name));
	(*env)->DeleteLocalRef(env, s);
	(*env)->SetObjectField(env, info, tiPath, s = (*env)->NewStringUTF(env, path));
	(*env)->DeleteLocalRef(env, s);
	(*env)->SetObjectField(env, info, tiUrl, s = (*env)->NewStringUTF(env, c.url));
	(*env)->DeleteLocalRef(env, s);
	(*env)->SetLongField(env, info, tiSize, c.size);
	(*env)->SetLongField(env, info, tiDone, c.done);
	(*env)->SetIntField(env, info, tiState, c.state);
	(*env)->SetLongField(env, info, tiFail, c.failcode);
	(*env)->SetLongField(env, info, tiStart, c.start);
	(*env)->SetIntField(env, info, tiId, id);
	free(c.name);
	free(c.url);
	free(path);
	return 0;
}

JNIEXPORT jint JNICALL JF(gettaskstate)(JNIEnv *env, jobject self, jint id)
{
	task *t;
	int s;
	pthread_mutex_lock(&lock);
	s = (t = find(id)) ? t->state : -1;
	pthread_mutex_unlock(&lock);
	return s;
}

JNIEXPORT jint JNICALL JF(gettaskrunningstatus)(JNIEnv *env, jobject self, jint id)
{
	task *t;
	long long size;
	jobject info = (*env)->GetObjectField(env, self, fTaskInfo);
	pthread_mutex_lock(&lock);
	t = find(id);
	size = t ? t->size : 0;
	/* written under the lock, so a size read before the download's end never lands after a newer one */
	if (t && info)
		(*env)->SetLongField(env, info, tiSize, size);
	pthread_mutex_unlock(&lock);
	if (!t || !info)
		return -1;
	return 0;
}

JNIEXPORT jobject JNICALL JF(getAllTaskDownloadingInfo)(JNIEnv *env, jobject self, jint id)
{
	task *t;
	long long done = 0, run = 0, speed = 0, pc = 0, pc_speed = 0;
	jobject o;
	pthread_mutex_lock(&lock);
	if ((t = find(id))) {
		done = t->done;
		run = t->run;
		speed = t->speed;
		pc = t->pc_run;
		pc_speed = t->via ? t->pc_speed : 0;
	}
	pthread_mutex_unlock(&lock);
	if (!t || !(o = (*env)->NewObject(env, cDlInfo, mDlInit)))
		return NULL;
	(*env)->SetLongField(env, o, dlTotal, done);
	(*env)->SetIntField(env, o, dlSpeed, (jint) speed);
	(*env)->SetLongField(env, o, dlOrigin, run - pc);
	(*env)->SetIntField(env, o, dlOriginSpeed, (jint) (speed > pc_speed ? speed - pc_speed : 0));
	(*env)->SetLongField(env, o, dlPc, pc);
	(*env)->SetIntField(env, o, dlPcSpeed, (jint) pc_speed);
	return o;
}

JNIEXPORT jint JNICALL JF(pausetask)(JNIEnv *env, jobject self, jint id)
{
	task *t;
	pthread_mutex_lock(&lock);
	if (!(t = find(id)) || (t->state != 0 && t->state != 1)) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	stop_task(t);
	t->state = 2;
	t->speed = 0;
	drop_events(EV_STATE, id);
	save_table();
	pthread_mutex_unlock(&lock);
	pthread_mutex_lock(&deliver);
	(*env)->CallIntMethod(env, self, mState, id, (jint) 2, (jlong) 0);
	check(env);
	pthread_mutex_unlock(&deliver);
	return 0;
}

JNIEXPORT jint JNICALL JF(resumetask)(JNIEnv *env, jobject self, jint id)
{
	task *t;
	int r = -1;
	read_proxy(env);
	pthread_mutex_lock(&lock);
	if ((t = find(id)) && (t->state == 2 || t->state == 4)) {
		start_task(t);
		r = 0;
	}
	pthread_mutex_unlock(&lock);
	return r;
}

JNIEXPORT jint JNICALL JF(istaskfilesexist)(JNIEnv *env, jobject self, jint id)
{
	task *t;
	int r;
	pthread_mutex_lock(&lock);
	r = (t = find(id)) && file_size(t) >= 0 ? 0 : 1;
	pthread_mutex_unlock(&lock);
	return r;
}

JNIEXPORT jint JNICALL JF(destroytask)(JNIEnv *env, jobject self, jint id, jboolean deleteFile)
{
	task *t, **p;
	char path[8192];
	pthread_mutex_lock(&lock);
	if (!(t = find(id))) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	stop_task(t);
	for (p = &tasks; *p != t; p = &(*p)->next);
	*p = t->next;
	drop_events(EV_STATE, id);
	drop_events(EV_NAME, id);
	save_table();
	pthread_mutex_unlock(&lock);
	task_path(t, path, sizeof path);
	if (deleteFile)
		unlink(path);
	free_task(t);
	return 0;
}

JNIEXPORT jstring JNICALL JF(getdownloadurl)(JNIEnv *env, jobject self, jint id)
{
	task *t;
	char *url = NULL;
	jstring s;
	pthread_mutex_lock(&lock);
	if ((t = find(id)))
		url = strdup(t->url);
	pthread_mutex_unlock(&lock);
	s = url ? (*env)->NewStringUTF(env, url) : NULL;
	free(url);
	return s;
}

/* thunder://<base64 of "AA" url "ZZ">; bytes outside printable ASCII come back %-escaped. */
JNIEXPORT jstring JNICALL JF(decodeBase64)(JNIEnv *env, jobject self, jstring link)
{
	static const char *abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	char *in = jstr(env, link), *s, *q, *raw, *out, *o;
	unsigned bits = 0, nbits = 0;
	size_t n = 0, i;
	jstring r = NULL;
	if (!in)
		return NULL;
	s = strstr(in, "://") ? strstr(in, "://") + 3 : in;
	raw = malloc(strlen(s) + 1);
	for (; *s && *s != '='; s++) {
		if (!(q = strchr(abc, *s))) {
			n = 0;
			break;
		}
		bits = (bits << 6) | (unsigned) (q - abc);
		if ((nbits += 6) >= 8)
			raw[n++] = (char) (bits >> (nbits -= 8));
	}
	if (n >= 4 && !strncmp(raw, "AA", 2) && !strncmp(raw + n - 2, "ZZ", 2)) {
		out = o = malloc(3 * n + 1);
		for (i = 2; i < n - 2; i++)
			o += sprintf(o, (unsigned char) raw[i] > 0x20 && (unsigned char) raw[i] < 0x7f ? "%c" : "%%%02X",
				(unsigned char) raw[i]);
		r = (*env)->NewStringUTF(env, out);
		free(out);
	}
	free(raw);
	free(in);
	return r;
}

/* ---- torrent files: bencode ---- */

typedef struct { const char *p, *e; } bd;

static int bnum(bd *b, char stop, long long *v)
{
	char *end;
	*v = strtoll(b->p, &end, 10);
	if (end == b->p || end >= b->e || *end != stop)
		return -1;
	b->p = end + 1;
	return 0;
}

static int bstr(bd *b, const char **s, long long *n)
{
	if (b->p >= b->e || *b->p < '0' || *b->p > '9' || bnum(b, ':', n) || *n > b->e - b->p)
		return -1;
	*s = b->p;
	b->p += *n;
	return 0;
}

static int bskip(bd *b, int depth)
{
	const char *s;
	long long n;
	if (b->p >= b->e || depth > 64)
		return -1;
	if (*b->p == 'i') {
		b->p++;
		return bnum(b, 'e', &n);
	}
	if (*b->p == 'l' || *b->p == 'd') {
		for (b->p++; b->p < b->e && *b->p != 'e';)
			if (bskip(b, depth + 1))
				return -1;
		return b->p++ < b->e ? 0 : -1;
	}
	return bstr(b, &s, &n);
}

/* The value of a key in the dictionary d starts at *out. */
static int bfind(bd d, const char *key, bd *out)
{
	const char *s;
	long long n;
	if (d.p >= d.e || *d.p != 'd')
		return -1;
	for (d.p++; d.p < d.e && *d.p != 'e';) {
		if (bstr(&d, &s, &n))
			return -1;
		if (n == (long long) strlen(key) && !memcmp(s, key, n)) {
			*out = d;
			return 0;
		}
		if (bskip(&d, 0))
			return -1;
	}
	return -1;
}

static long long blen(bd d)
{
	bd v;
	long long n = 0;
	if (!bfind(d, "length", &v) && *v.p == 'i') {
		v.p++;
		bnum(&v, 'e', &n);
	}
	return n;
}

/* A path list joined with '/', or a single name string. */
static char *bname(bd v)
{
	bd w;
	const char *s;
	long long n, total = 0;
	char *r = NULL, *o = NULL;
	unsigned char *c;
	int list = *v.p == 'l', pass;
	for (pass = 0; pass < 2; pass++) {
		w = v;
		w.p += list;
		o = r;
		do {
			if (bstr(&w, &s, &n)) {
				free(r);
				return NULL;
			}
			if (!pass)
				total += n + 1;
			else {
				if (o > r)
					*o++ = '/';
				memcpy(o, s, n);
				o += n;
			}
		} while (list && w.p < w.e && *w.p != 'e');
		if (!pass)
			r = malloc(total + 1);
	}
	*o = 0;
	if (!is_utf8((unsigned char *) r))
		for (c = (unsigned char *) r; *c; c++)
			if (*c >= 0x80)
				*c = '?';
	return r;
}

JNIEXPORT jobjectArray JNICALL JF(getTorrentSeedInfos)(JNIEnv *env, jobject self, jstring jpath, jint unused)
{
	char *path = jstr(env, jpath), *buf = NULL, **names = NULL;
	long long *sizes = NULL, len;
	int n = 0, i, bad = 0;
	FILE *f;
	bd info, files, v, one;
	jobjectArray arr = NULL;
	if (!path || !(f = fopen(path, "rb"))) {
		free(path);
		return NULL;
	}
	fseek(f, 0, SEEK_END);
	len = ftell(f);
	rewind(f);
	if (len < 0 || len > (64 << 20))
		len = 0;
	buf = malloc(len + 1);
	if (fread(buf, 1, len, f) != (size_t) len)
		len = 0;
	buf[len] = 0;
	fclose(f);
	one.p = buf;
	one.e = buf + len;
	if (!bfind(one, "info", &info)) {
		if (!bfind(info, "files", &files) && *files.p == 'l') {
			for (files.p++; !bad && files.p < files.e && *files.p != 'e'; n++) {
				one = files;
				names = realloc(names, (n + 1) * sizeof *names);
				sizes = realloc(sizes, (n + 1) * sizeof *sizes);
				sizes[n] = blen(one);
				bad = bskip(&files, 0) || (bfind(one, "path.utf-8", &v) && bfind(one, "path", &v))
					|| !(names[n] = bname(v));
			}
		} else if (!bfind(info, "name.utf-8", &v) || !bfind(info, "name", &v)) {
			names = malloc(sizeof *names);
			sizes = malloc(sizeof *sizes);
			sizes[0] = blen(info);
			bad = !(names[0] = bname(v));
			n = 1;
		}
	}
	if (n > 0 && !bad && (arr = (*env)->NewObjectArray(env, n, cSeed, NULL)))
		for (i = 0; i < n; i++) {
			jobject o = (*env)->NewObject(env, cSeed, mSeedInit);
			jstring s = (*env)->NewStringUTF(env, names[i]);
			if (!o || !s) {
				arr = NULL;
				break;
			}
			(*env)->SetObjectField(env, o, sdName, s);
			(*env)->SetLongField(env, o, sdSize, sizes[i]);
			(*env)->SetObjectArrayElement(env, arr, i, o);
			(*env)->DeleteLocalRef(env, o);
			(*env)->DeleteLocalRef(env, s);
		}
	for (i = 0; i < n - bad; i++)
		free(names[i]);
	free(names);
	free(sizes);
	free(buf);
	free(path);
	return arr;
}

/* ---- sign-in ---- */

static int account_call(JNIEnv *env, jstring juser, jstring jpw, int kind)
{
	char *user = jstr(env, juser), *pw = jstr(env, jpw), id[64] = "", sess[40];
	int err = check_account(user, pw, id, sizeof id);
	pthread_mutex_lock(&lock);
	if (!worker_up) {
		pthread_mutex_unlock(&lock);
		free(user);
		free(pw);
		return -1;
	}
	if (kind == EV_LOGIN) {
		signed_in = err == 0;
		snprintf(sess, sizeof sess, "%08lx%08lx", (unsigned long) time(NULL), (unsigned long) random());
		drop_events(EV_LOGIN, 0);
		post(EV_LOGIN, 0, 0, err, 0, 100, err ? NULL : id, err ? NULL : sess, err ? NULL : user);
	} else
		post(EV_REFRESH, 0, 0, err, 0, 100, NULL, NULL, NULL);
	pthread_mutex_unlock(&lock);
	free(user);
	free(pw);
	return 0;
}

JNIEXPORT jint JNICALL JF(userLogin)(JNIEnv *env, jobject self, jstring user, jstring pw)
{
	return account_call(env, user, pw, EV_LOGIN);
}

JNIEXPORT jint JNICALL JF(userRefresh)(JNIEnv *env, jobject self, jstring user, jstring pw)
{
	return account_call(env, user, pw, EV_REFRESH);
}

static int account_event(int kind)
{
	int r = -1;
	pthread_mutex_lock(&lock);
	if (worker_up) {
		if (kind == EV_LOGOUT || kind == EV_LOGIN) {
			/* a sign-in whose answer a sign-out drops still ends, with event 5 */
			if (drop_events(EV_LOGIN, 0) && kind == EV_LOGOUT)
				post(EV_LOGIN, 0, 5, 0, 0, 0, NULL, NULL, NULL);
			if (kind == EV_LOGOUT)
				signed_in = 0;
		}
		/* a cancelled sign-in answers event 5: no longer signing in */
		post(kind, 0, kind == EV_LOGIN ? 5 : 0, kind == EV_PING && !signed_in, 0, 0, NULL, NULL, NULL);
		r = 0;
	}
	pthread_mutex_unlock(&lock);
	return r;
}

JNIEXPORT jint JNICALL JF(userLogout)(JNIEnv *env, jobject self)
{
	return account_event(EV_LOGOUT);
}

JNIEXPORT jint JNICALL JF(userPing)(JNIEnv *env, jobject self)
{
	return account_event(EV_PING);
}

JNIEXPORT jint JNICALL JF(userCancelLogin)(JNIEnv *env, jobject self)
{
	return account_event(EV_LOGIN);
}

/* ---- what this engine has no part of: the paid channel, P2P, assist, file cids ---- */

JNIEXPORT jint JNICALL JF(setHighSpeedChannelBusinessFlag)(JNIEnv *env, jobject self, jint a, jint b)
{
	return 0;
}

JNIEXPORT jint JNICALL JF(setOriginalMode)(JNIEnv *env, jobject self, jint id, jint mode)
{
	return 0;
}

JNIEXPORT jint JNICALL JF(isHighSpeedChannelUsable)(JNIEnv *env, jobject self, jint id, jint a)
{
	return 0;
}

JNIEXPORT jint JNICALL JF(openHighSpeedChannel)(JNIEnv *env, jobject self, jint id, jint a, jboolean paid)
{
	return -1;
}

JNIEXPORT jint JNICALL JF(closeHighSpeedChannel)(JNIEnv *env, jobject self, jint id, jint a)
{
	return -1;
}

JNIEXPORT jint JNICALL JF(queryHighSpeedChannelFlux)(JNIEnv *env, jobject self)
{
	return -1;
}

/* The details a PC needs to assist a task: index 0 of a plain download, its size and progress. */
JNIEXPORT jint JNICALL JF(getassittaskinfo)(JNIEnv *env, jobject self, jint id, jobject detail)
{
	task *t;
	jlong size, done;
	jclass k;
	pthread_mutex_lock(&lock);
	if (!detail || !(t = find(id)) || t->size <= 0) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	size = t->size;
	done = t->done;
	pthread_mutex_unlock(&lock);
	k = (*env)->GetObjectClass(env, detail);
	(*env)->SetIntField(env, detail, (*env)->GetFieldID(env, k, "mFileIndex", "I"), 0);
	(*env)->SetLongField(env, detail, (*env)->GetFieldID(env, k, "mFileSize", "J"), size);
	(*env)->SetLongField(env, detail, (*env)->GetFieldID(env, k, "mDownloadSize", "J"), done);
	(*env)->DeleteLocalRef(env, k);
	return 0;
}

/* The PC (url: its host:port) joins a running task; the download goes on through it until it or the run ends. */
JNIEXPORT jint JNICALL JF(addAssistPeerResource)(JNIEnv *env, jobject self, jint id, jstring key, jstring url, jint mode, jint level)
{
	task *t;
	char *pc = jstr(env, url);
	int r = -1;
	pthread_mutex_lock(&lock);
	if (pc && strrchr(pc, ':') && (t = find(id)) && t->alive && !t->stop) {
		free(t->pc);
		t->pc = pc;
		pc = NULL;
		r = 0;
	}
	pthread_mutex_unlock(&lock);
	free(pc);
	return r;
}

JNIEXPORT jint JNICALL JF(addAssistPeerResourcePcOnly)(JNIEnv *env, jobject self, jint id, jstring key, jstring url,
	jint mode, jint level, jstring e, jstring f, jlong g)
{
	return JF(addAssistPeerResource)(env, self, id, key, url, mode, level);
}

JNIEXPORT jstring JNICALL JF(getfilecid)(JNIEnv *env, jobject self, jstring file)
{
	char cid[41] = "", *path = jstr(env, file);
	if (path)
		file_cid(path, cid);
	free(path);
	return *cid ? (*env)->NewStringUTF(env, cid) : NULL;
}

JNIEXPORT jstring JNICALL JF(getTaskTcid)(JNIEnv *env, jobject self, jint id)
{
	task *t;
	char cid[41] = "";
	pthread_mutex_lock(&lock);
	if ((t = find(id)))
		snprintf(cid, sizeof cid, "%s", t->cid);
	pthread_mutex_unlock(&lock);
	return *cid ? (*env)->NewStringUTF(env, cid) : NULL;
}

/* This machine's peer id: 16 hex digits from its host name. */
JNIEXPORT jstring JNICALL JF(getpeerid)(JNIEnv *env, jobject self)
{
	char host[256] = "", id[24];
	unsigned long long h = 1469598103934665603ULL;
	const char *p;
	gethostname(host, sizeof host - 1);
	for (p = host; *p; p++)
		h = (h ^ (unsigned char) *p) * 1099511628211ULL;
	snprintf(id, sizeof id, "%016llX", h | (1ULL << 63));
	return (*env)->NewStringUTF(env, id);
}

/* Runs the account answer parked under callBack, on the thread the engine hopped to. */
JNIEXPORT void JNICALL JF(sendMessageHandler)(JNIEnv *env, jclass cls, jint callBack, jint userData)
{
	event **p, *e = NULL;
	pthread_mutex_lock(&lock);
	for (p = &hops; *p; p = &(*p)->next) {
		if ((*p)->id == callBack) {
			e = *p;
			*p = e->next;
			break;
		}
	}
	pthread_mutex_unlock(&lock);
	if (e && engine) {
		deliver_event(env, e);
		free_event(e);
	}
}
