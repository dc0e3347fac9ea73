/*
 * Upserts a launcher row keyed on game_id: the result of findGame decides whether the DAO updates
 * the existing row or inserts a new one.
 */
package app.launcher.db;

import androidx.room.Transaction;

import com.syritra.galvozo.database.GalvoZoLauncherDao;

/**
 * Upsert helper that inserts a launcher game or updates the existing one through the DAO.
 */
public final class LauncherGameUpserter {
    @Transaction
    public static int upsert(GalvoZoLauncherDao dao, String gameId, String name, String path) {
        final LauncherGame existingGame = dao.findGame(gameId);
        if (existingGame != null) {
            existingGame.setName(name);
            existingGame.setGamePath(path);
            // Keeps the existing id and gameId and returns the update's row count, normally 1.
            return dao.update(existingGame);
        } else {
            final LauncherGame newGame = new LauncherGame();
            newGame.setGameId(gameId);
            newGame.setName(name);
            newGame.setGamePath(path);
            // In this branch the result is the new row id narrowed to int, not a row count.
            return (int)dao.insert(newGame);
        }
    }
}
