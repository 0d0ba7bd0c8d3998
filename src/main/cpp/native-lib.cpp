// The fill and decant calculations behind Blender.getresults and Decanter.getDecant. Each takes
// the comma-separated fields its activity builds, ending in "X", and returns the text to show.
// Pressures are in bar, volumes in litres, O2 and He in percent, temperature in degrees C.
#include <jni.h>
#include <cmath>
#include <cstdio>
#include <locale>
#include <sstream>
#include <string>
#include <utility>
#include <vector>

namespace {

const double R = 0.08314;   // L bar / (mol K)
const char *const BAD_INPUT = "Please enter a number in every field.";

// Moles of each gas in a cylinder, or of each gas in one mole of a mix.
struct Gas {
    double he, o2, n2;
    double total() const { return he + o2 + n2; }
    Gas operator+(const Gas &g) const { return {he + g.he, o2 + g.o2, n2 + g.n2}; }
    Gas operator*(double k) const { return {he * k, o2 * k, n2 * k}; }
};

Gas mix(double o2Percent, double hePercent) {
    return {hePercent / 100, o2Percent / 100, 1 - (o2Percent + hePercent) / 100};
}

// Pressure of the gas in volume v at temperature t (K), ideal or van der Waals. For a mix
// a n^2 = (sum of n_i sqrt(a_i))^2 and b n = sum of n_i b_i.
double pressure(const Gas &g, double v, double t, bool vdw) {
    if (!vdw) return g.total() * R * t / v;
    double an = g.he * std::sqrt(0.0346) + g.o2 * std::sqrt(1.382) + g.n2 * std::sqrt(1.370);
    double bn = g.he * 0.0238 + g.o2 * 0.03186 + g.n2 * 0.0387;
    if (bn >= v) return HUGE_VAL;
    return g.total() * R * t / (v - bn) - an * an / (v * v);
}

// The x >= 0 where f, rising, crosses zero, by bisection.
template <class F> double root(F f) {
    double lo = 0, hi = 1;
    for (int i = 0; i < 64 && f(hi) < 0; i++) hi *= 2;
    for (int i = 0; i < 200; i++) {
        double mid = (lo + hi) / 2;
        (f(mid) < 0 ? lo : hi) = mid;
    }
    return (lo + hi) / 2;
}

// The gas to add (moles of the mix `unit`) to what is in `base` to reach pressure p.
Gas fill(const Gas &base, const Gas &unit, double p, double v, double t, bool vdw) {
    return base + unit * root([&](double x) { return pressure(base + unit * x, v, t, vdw) - p; });
}

// Splits "f1,f2,...,fn,X" into n numbers; false if a field is not a number or X is misplaced.
bool fields(const std::string &s, size_t n, std::vector<double> &out) {
    std::istringstream in(s);
    std::string field;
    while (std::getline(in, field, ',')) {
        if (out.size() == n) return field == "X" && in.eof();
        std::istringstream num(field);
        num.imbue(std::locale::classic());
        double d;
        if (!(num >> d) || !(num >> std::ws).eof()) return false;
        out.push_back(d);
    }
    return false;
}

std::string format(const char *pattern, double a, double b = 0, double c = 0) {
    char buf[128];
    std::snprintf(buf, sizeof buf, pattern, a, b, c);
    return buf;
}

std::string percentages(const Gas &g) {
    return format("%.1f%% O2, %.1f%% He", 100 * g.o2 / g.total(), 100 * g.he / g.total());
}

std::string blend(const std::string &s) {
    std::vector<double> f;
    if (!fields(s, 13, f)) return BAD_INPUT;
    double volume = f[1], target = f[4], t = f[12] + 273.15;
    bool heliumFirst = f[7] != 0, vdw = f[8] != 0, topOnly = f[9] != 0;
    Gas start = fill({0, 0, 0}, mix(f[2], f[3]), f[0], volume, t, vdw);

    if (topOnly) {
        Gas end = fill(start, mix(f[10], f[11]), target, volume, t, vdw);
        return format("Topped up to %.1f bar: ", target) + percentages(end);
    }

    Gas want = fill({0, 0, 0}, mix(f[5], f[6]), target, volume, t, vdw);
    Gas air = mix(21, 0);
    double airMoles = (want.n2 - start.n2) / air.n2;
    double he = want.he - start.he, o2 = want.o2 - start.o2 - airMoles * air.o2;
    if (he < 0 || o2 < 0 || airMoles < 0) return "The target can't be reached by adding gas.";

    struct Step { const char *name; Gas gas; };
    std::vector<Step> steps = {{"Helium", {he, 0, 0}}, {"Oxygen", {0, o2, 0}}};
    if (!heliumFirst) std::swap(steps[0], steps[1]);
    steps.push_back({"Air", air * airMoles});
    std::string out;
    Gas now = start;
    for (const Step &step : steps) {
        now = now + step.gas;
        if (!out.empty()) out += "\n";
        out += step.name + format(" to %.1f bar", pressure(now, volume, t, vdw));
    }
    return out;
}

std::string decant(const std::string &s) {
    std::vector<double> f;
    if (!fields(s, 12, f)) return BAD_INPUT;
    double volume = f[1], donorVolume = f[5], finalPressure = f[8], t = f[11] + 273.15;
    bool justEqualise = f[9] != 0, vdw = f[10] != 0;
    if (f[4] <= f[0] || (!justEqualise && finalPressure <= f[0]))
        return "Nothing to decant: the donor and final pressures must be above the cylinder's.";

    Gas unit = mix(f[6], f[7]);
    Gas cylinder = fill({0, 0, 0}, mix(f[2], f[3]), f[0], volume, t, vdw);
    Gas donor = fill({0, 0, 0}, unit, f[4], donorVolume, t, vdw);
    double moved = root([&](double x) {
        return pressure(cylinder + unit * x, volume, t, vdw) - pressure(donor + unit * -x, donorVolume, t, vdw);
    });
    std::string out;
    if (!justEqualise) {
        if (pressure(cylinder + unit * moved, volume, t, vdw) < finalPressure)
            out = "The final pressure can't be reached; the pressures equalise at:\n";
        else
            moved = root([&](double x) { return pressure(cylinder + unit * x, volume, t, vdw) - finalPressure; });
    }
    Gas end = cylinder + unit * moved;
    return out + format("Cylinder: %.1f bar, ", pressure(end, volume, t, vdw)) + percentages(end)
        + format("\nDonor: %.1f bar", pressure(donor + unit * -moved, donorVolume, t, vdw));
}

std::string text(JNIEnv *env, jstring s) {
    const char *chars = env->GetStringUTFChars(s, nullptr);
    std::string out(chars);
    env->ReleaseStringUTFChars(s, chars);
    return out;
}

}

extern "C" JNIEXPORT jstring JNICALL
Java_net_wellatra_blender_Blender_getresults(JNIEnv *env, jobject, jstring info) {
    return env->NewStringUTF(blend(text(env, info)).c_str());
}

extern "C" JNIEXPORT jstring JNICALL
Java_net_wellatra_blender_Decanter_getDecant(JNIEnv *env, jobject, jstring info) {
    return env->NewStringUTF(decant(text(env, info)).c_str());
}
