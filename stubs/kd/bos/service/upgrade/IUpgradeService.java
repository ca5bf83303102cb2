package kd.bos.service.upgrade;

/**
 * Stand-in for the platform's upgrade service: the upgrade calls it after executing an upgrade SQL file.
 */
public interface IUpgradeService {

    UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName);
}
