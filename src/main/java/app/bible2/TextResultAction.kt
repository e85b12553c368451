package app.bible2

// The callbacks a theme change hands the pour controller (app.backdrop.BackdropController).
typealias TextResultAction = () -> Unit
