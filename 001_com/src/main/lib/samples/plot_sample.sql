-- A bar chart of the table that make_sample_table.sql makes.
PLOT BARCHART
    ALL AXISLABELS,
    blue BAR
  WITH
    TITLE "Sales by region"
SELECT region, amount FROM test.sample_sales ORDER BY region;
