public final class Logic {
}
