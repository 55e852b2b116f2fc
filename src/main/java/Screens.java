public final class Screens {
}
