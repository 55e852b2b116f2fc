public final class Game {
}
