/*
 * Native part of com.talledex.zjjk.convertcalori.ConvertCalori.
 *
 * data holds one intensity value per second (the mean deviation from gravity in steps of 0.047 g,
 * 0..127). Each second burns value * numerator / (2 * denominator) MET above rest, and 1 MET is
 * 1 kcal per kg per hour, so a slot burns weight * sum(value) * numerator / (2 * denominator *
 * 3600) kcal. s19 is the server's calorie mode: 2 (加强) counts the movement half again as strong,
 * for a phone carried where it reads weaker; any other value is the standard mode. The result is
 * rounded to a whole kcal.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_talledex_zjjk_convertcalori_ConvertCalori_convertsCalori(
        JNIEnv *env, jclass cls, jbyteArray data, jint weight, jint s19, jint numerator, jint denominator)
{
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *values = (*env)->GetByteArrayElements(env, data, NULL);
    long long sum = 0, num, den;
    jsize i;

    for (i = 0; i < len; i++) {
        if (values[i] > 0)
            sum += values[i];
    }
    (*env)->ReleaseByteArrayElements(env, data, values, JNI_ABORT);

    num = (long long) weight * sum * numerator * (s19 == 2 ? 3 : 2);
    den = 2LL * denominator * 3600 * 2;
    return (jint) ((num + den / 2) / den);
}
