public final class SoftKeyHandler {
}
