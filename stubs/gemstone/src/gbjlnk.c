/*
 * Stand-in for the server's native GCI library, written for this project.
 * Every native method of com.obbenix.gbjgci.GbjGciInterface is defined here and does one
 * thing: it passes its arguments unchanged to the static method of the same name in
 * standin.Gci (from standin.jar beside this library) and returns its int. No logic lives here.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dlfcn.h>
#include <stdarg.h>
#include <string.h>
#include <stdio.h>

static jclass gciClass = NULL;

/* Loads standin.Gci once through a URLClassLoader over lib/standin.jar whose parent is the
 * class loader of GbjGciInterface. */
static jclass gci(JNIEnv *env, jclass ifc) {
  if (gciClass != NULL) return gciClass;
  Dl_info info;
  char path[4096];
  dladdr((void *) &gci, &info);
  strncpy(path, info.dli_fname, sizeof(path) - 32);
  path[sizeof(path) - 32] = 0;
  char *slash = strrchr(path, '/');
  if (slash) slash[1] = 0; else path[0] = 0;
  strcat(path, "standin.jar");
  jclass fileC = (*env)->FindClass(env, "java/io/File");
  jobject file = (*env)->NewObject(env, fileC,
      (*env)->GetMethodID(env, fileC, "<init>", "(Ljava/lang/String;)V"), (*env)->NewStringUTF(env, path));
  jobject uri = (*env)->CallObjectMethod(env, file,
      (*env)->GetMethodID(env, fileC, "toURI", "()Ljava/net/URI;"));
  jclass uriC = (*env)->FindClass(env, "java/net/URI");
  jobject url = (*env)->CallObjectMethod(env, uri,
      (*env)->GetMethodID(env, uriC, "toURL", "()Ljava/net/URL;"));
  jclass urlC = (*env)->FindClass(env, "java/net/URL");
  jobjectArray urls = (*env)->NewObjectArray(env, 1, urlC, url);
  jclass classC = (*env)->FindClass(env, "java/lang/Class");
  jobject parent = (*env)->CallObjectMethod(env, ifc,
      (*env)->GetMethodID(env, classC, "getClassLoader", "()Ljava/lang/ClassLoader;"));
  jclass loaderC = (*env)->FindClass(env, "java/net/URLClassLoader");
  jobject loader = (*env)->NewObject(env, loaderC,
      (*env)->GetMethodID(env, loaderC, "<init>", "([Ljava/net/URL;Ljava/lang/ClassLoader;)V"), urls, parent);
  jobject cls = (*env)->CallObjectMethod(env, loader,
      (*env)->GetMethodID(env, loaderC, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;"),
      (*env)->NewStringUTF(env, "standin.Gci"));
  if ((*env)->ExceptionCheck(env) || cls == NULL) return NULL;
  gciClass = (jclass) (*env)->NewGlobalRef(env, cls);
  return gciClass;
}

static jint call(JNIEnv *env, jclass ifc, const char *name, const char *sig, ...) {
  jclass c = gci(env, ifc);
  if (c == NULL) return -1;
  jmethodID m = (*env)->GetStaticMethodID(env, c, name, sig);
  if (m == NULL) return -1;
  va_list ap;
  va_start(ap, sig);
  jint r = (*env)->CallStaticIntMethodV(env, c, m, ap);
  va_end(ap);
  return r;
}

#define F(name) JNIEXPORT jint JNICALL Java_com_obbenix_gbjgci_GbjGciInterface__1##name
#define O "Ljava/lang/Object;"
#define S "Ljava/lang/String;"
#define OA "[Ljava/lang/Object;"

F(initialize)(JNIEnv *e, jclass c, jint a, jstring b, jint d, jint f, jint g, jint h, jlongArray k, jobject x) {
  return call(e, c, "_initialize", "(I" S "IIII[J" O ")I", a, b, d, f, g, h, k, x); }
F(gciVersion)(JNIEnv *e, jclass c, jobjectArray v, jobject x) {
  return call(e, c, "_gciVersion", "([" S O ")I", v, x); }
F(login)(JNIEnv *e, jclass c, jstring a, jstring b, jstring d, jstring f, jstring g, jstring h, jobject x) {
  return call(e, c, "_login", "(" S S S S S S O ")I", a, b, d, f, g, h, x); }
F(logout)(JNIEnv *e, jclass c, jint s, jobject x) {
  return call(e, c, "_logout", "(I" O ")I", s, x); }
F(checkErrors)(JNIEnv *e, jclass c, jint s, jobject x) {
  return call(e, c, "_checkErrors", "(I" O ")I", s, x); }
F(setupReport)(JNIEnv *e, jclass c, jint s, jobject r, jobject x) {
  return call(e, c, "_setupReport", "(I" O O ")I", s, r, x); }
F(executeString)(JNIEnv *e, jclass c, jint s, jstring str, jobject r, jobject x) {
  return call(e, c, "_executeString", "(I" S O O ")I", s, str, r, x); }
F(executeObject)(JNIEnv *e, jclass c, jint s, jobject o, jobject r, jobject x) {
  return call(e, c, "_executeObject", "(I" O O O ")I", s, o, r, x); }
F(perform)(JNIEnv *e, jclass c, jint s, jobject rcv, jstring sel, jobjectArray args, jint n, jobject r, jobject x) {
  return call(e, c, "_perform", "(I" O S OA "I" O O ")I", s, rcv, sel, args, n, r, x); }
F(getBytes)(JNIEnv *e, jclass c, jint s, jobject o, jlong i, jint n, jbyteArray b, jobject x) {
  return call(e, c, "_getBytes", "(I" O "JI[B" O ")I", s, o, i, n, b, x); }
F(getObjs)(JNIEnv *e, jclass c, jint s, jobject o, jlong i, jint n, jobjectArray b, jobject x) {
  return call(e, c, "_getObjs", "(I" O "JI" OA O ")I", s, o, i, n, b, x); }
F(getNamedObjs)(JNIEnv *e, jclass c, jint s, jobject o, jlong i, jint n, jobjectArray b, jobject x) {
  return call(e, c, "_getNamedObjs", "(I" O "JI" OA O ")I", s, o, i, n, b, x); }
F(putBytes)(JNIEnv *e, jclass c, jint s, jobject o, jlong i, jint n, jbyteArray b, jobject x) {
  return call(e, c, "_putBytes", "(I" O "JI[B" O ")I", s, o, i, n, b, x); }
F(putObjs)(JNIEnv *e, jclass c, jint s, jobject o, jlong i, jint n, jobjectArray b, jobject x) {
  return call(e, c, "_putObjs", "(I" O "JI" OA O ")I", s, o, i, n, b, x); }
F(putNamedObjs)(JNIEnv *e, jclass c, jint s, jobject o, jlong i, jint n, jobjectArray b, jobject x) {
  return call(e, c, "_putNamedObjs", "(I" O "JI" OA O ")I", s, o, i, n, b, x); }
F(isKindOf)(JNIEnv *e, jclass c, jint s, jobject o, jobject k, jobject x) {
  return call(e, c, "_isKindOf", "(I" O O O ")I", s, o, k, x); }
F(releaseOops)(JNIEnv *e, jclass c, jint s, jlongArray b, jint n, jobject x) {
  return call(e, c, "_releaseOops", "(I[JI" O ")I", s, b, n, x); }
F(changedOops)(JNIEnv *e, jclass c, jint s, jlongArray b, jint n, jobject x) {
  return call(e, c, "_changedOops", "(I[JI" O ")I", s, b, n, x); }
F(continue)(JNIEnv *e, jclass c, jint s, jobject p, jboolean f, jobject st, jobject jv, jstring m, jstring k, jobject x) {
  return call(e, c, "_continue", "(I" O "Z" O O S S O ")I", s, p, f, st, jv, m, k, x); }
F(GCSIinitialize)(JNIEnv *e, jclass c, jobject x) {
  return call(e, c, "_GCSIinitialize", "(" O ")I", x); }
F(GCSIstatNames)(JNIEnv *e, jclass c, jobjectArray n, jobject x) {
  return call(e, c, "_GCSIstatNames", "([[" S O ")I", n, x); }
F(GCSIattach)(JNIEnv *e, jclass c, jstring n, jobject x) {
  return call(e, c, "_GCSIattach", "(" S O ")I", n, x); }
F(GCSIdetach)(JNIEnv *e, jclass c, jobject x) {
  return call(e, c, "_GCSIdetach", "(" O ")I", x); }
F(GCSIsampleStats)(JNIEnv *e, jclass c, jlongArray p, jobject x) {
  return call(e, c, "_GCSIsampleStats", "([J" O ")I", p, x); }
F(GCSIgetStats)(JNIEnv *e, jclass c, jlong k, jobject st, jobject x) {
  return call(e, c, "_GCSIgetStats", "(J" O O ")I", k, st, x); }
F(resolveSymbol)(JNIEnv *e, jclass c, jint s, jstring n, jobject r, jobject x) {
  return call(e, c, "_resolveSymbol", "(I" S O O ")I", s, n, r, x); }
F(resolveSymbolOrNil)(JNIEnv *e, jclass c, jint s, jstring n, jobject r, jobject x) {
  return call(e, c, "_resolveSymbolOrNil", "(I" S O O ")I", s, n, r, x); }
