-- Makes the small table that plot_sample.sql draws.
DROP TABLE IF EXISTS test.sample_sales;
CREATE TABLE test.sample_sales (region VARCHAR(20), amount INT);
INSERT INTO test.sample_sales VALUES ('North', 12), ('South', 7), ('East', 9), ('West', 4);
